/*
 * Dialog with one code field. Yes hands the listener the trimmed text, and No calls the other
 * listener. Neither button closes the dialog, so each listener decides whether to dismiss it.
 */
package com.melraren.meeting.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.melraren.meeting.R;

/**
 * 申请试用：输入企业码，确认时把输入交给调用方（不关闭，由调用方决定）
 */
public class ProbationDialog extends Dialog {
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    /**
     * @param cancelable whether the back key or a tap outside may close the dialog
     */
    public ProbationDialog(Context context, boolean cancelable) {
        super(context);
        // With false, neither the back key nor an outside tap closes the dialog, so the listeners
        // are the only way to dismiss it.
        setCancelable(cancelable);
    }

    public interface onYesOnclickListener {
        void onYesClick(String companyCode);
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
        // Has to come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_probation);
        final EditText code = (EditText) findViewById(R.id.host_et_code);
        // The text is read and trimmed at tap time, so "  ab " arrives as "ab" and blank input
        // arrives as an empty string; the yes listener must be set before the first tap.
        findViewById(R.id.host_tv_yes).setOnClickListener(v -> mYesListener.onYesClick(code.getText().toString().trim()));
        findViewById(R.id.host_tv_no).setOnClickListener(v -> mNoListener.onNoClick());
    }
}
