/*
 * Shows a message with a single confirm button. CommonDialog is given a fixed string resource as
 * the confirm text, and after its onCreate the start_ll_no view is set to GONE, so the no side
 * neither shows nor takes up space.
 */
package com.melraren.meeting.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.CommonUtil;

/**
 * 会议尚未开始的提示框：显示会议内容与创建者，只有一个“我知道了”按钮。
 */
public class MeetNotStartDialog extends CommonDialog {

    public MeetNotStartDialog(Context context, String message) {
        super(context, message, CommonUtil.getString(R.string.dialog02), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.start_ll_no).setVisibility(View.GONE);
    }
}
