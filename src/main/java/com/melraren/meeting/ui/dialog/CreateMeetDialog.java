/*
 * Confirmation dialog built entirely by CommonDialog from the message and the caller's confirm
 * text, with its last flag passed as true.
 */
package com.melraren.meeting.ui.dialog;

import android.content.Context;

/**
 * 创建会议时的提示框（已有预约会议、资源不足）：服务器的提示和时间，确认与取消按钮
 */
public class CreateMeetDialog extends CommonDialog {

    public CreateMeetDialog(Context context, String message, String yesText) {
        super(context, message, yesText, true);
    }
}
