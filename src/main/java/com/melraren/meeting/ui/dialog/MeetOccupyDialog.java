package com.melraren.meeting.ui.dialog;

import android.content.Context;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.CommonUtil;

/**
 * Tells that the chosen slot overlaps another meeting: the server's message and the user who
 * holds it, with one button.
 */
public class MeetOccupyDialog extends MeetNotStartDialog {

    public MeetOccupyDialog(Context context, String message, String userName) {
        super(context, message + "\n" + CommonUtil.getString(R.string.detail_occupy_user) + userName);
    }
}
