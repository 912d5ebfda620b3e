package com.melraren.meeting.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * 提示框：一段提示文字，确认按钮（文字由调用方给出）和取消按钮；监听接口同 ResourceManageDialog
 */
public class CommonDialog extends ResourceManageDialog {
    private final String mYesText;

    /**
     * @param cancelable whether the back key or a tap outside may close the dialog
     */
    public CommonDialog(Context context, String message, String yesText, boolean cancelable) {
        super(context, message, false);
        mYesText = yesText;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.start_btn_yes)).setText(mYesText);
    }
}
