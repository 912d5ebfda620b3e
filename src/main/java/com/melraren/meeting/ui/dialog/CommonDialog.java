package com.melraren.meeting.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * 提示框：一段提示文字，确认按钮（文字由调用方给出）和取消按钮
 */
public class CommonDialog extends Dialog {
    private final String mMessage;
    private final String mYesText;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    /**
     * @param cancelable whether the back key or a tap outside may close the dialog
     */
    public CommonDialog(Context context, String message, String yesText, boolean cancelable) {
        super(context);
        mMessage = message;
        mYesText = yesText;
        setCancelable(cancelable);
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        mYesListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        mNoListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        TextView yes = (TextView) findViewById(R.id.tv_dialog_yes);
        yes.setText(mYesText);
        yes.setOnClickListener(v -> mYesListener.onYesClick());
        findViewById(R.id.tv_dialog_no).setOnClickListener(v -> mNoListener.onNoClick());
    }
}
