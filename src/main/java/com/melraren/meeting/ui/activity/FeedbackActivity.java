/*
 * Collects feedback on a form and submits it to the server. submit rejects a title or detail that
 * is empty after trimming, shows a progress dialog, and sends the title and detail through
 * NetUtil.feedback. The JSON reply is parsed into FeedbackResponse: code 200 shows res and closes
 * the screen, and any other code shows msg. If the request throws while it is being started, the
 * error is logged to file, the dialog is dismissed and a server-error toast is shown. onDestroy
 * also dismisses the dialog.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.FeedbackResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 用户反馈的提交
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    /**
     * Bound in initView; handleUserInput relies on ibreturn and btnsubmit already being set.
     */
    private ImageButton ibreturn;
    private EditText ettitle;
    private EditText etemail;
    private EditText etphone;
    private EditText etdetail;
    private Button btnsubmit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // initView must run first because handleUserInput attaches listeners to the views it
        // finds.
        initView();
        handleUserInput();
    }


    private void initView(){
        ibreturn = (ImageButton)findViewById(R.id.ib_return);
        ettitle = (EditText)findViewById(R.id.et_title);
        etemail = (EditText)findViewById(R.id.et_email);
        etphone = (EditText)findViewById(R.id.et_phone);
        etdetail = (EditText)findViewById(R.id.et_detail);
        btnsubmit = (Button)findViewById(R.id.btn_submit);


    }

    private void handleUserInput(){
        ibreturn.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and dispatches on the clicked view's id.
        switch (v.getId()){
            case R.id.ib_return:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit(){

        // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and is
        // rejected.
        String title = ettitle.getText().toString().trim();
        String detail = etdetail.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtil.showToast(this, CommonUtil.getString(R.string.title_not_empty));
            return;
        }

        if(TextUtils.isEmpty(detail)){
            ToastUtil.showToast(this, CommonUtil.getString(R.string.details_not_empty));
            return;
        }

        // Shown before the request starts; in this code it is dismissed in the catch block and in
        // onDestroy.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.feedback(title,detail,new NetRequest(){
                @Override
                public void onSuccess(String result, int id){
                    // The raw response string is mapped onto FeedbackResponse by Gson.
                    FeedbackResponse feedbackResponse = new Gson().fromJson(result, FeedbackResponse.class);
                    // Only code 200 counts as success; finish() then leads to onDestroy, which
                    // closes the dialog.
                    if(feedbackResponse.getCode() == 200){
                        ToastUtil.showToast(FeedbackActivity.this,feedbackResponse.getRes());
                        finish();
                    }else{
                        ToastUtil.showToast(FeedbackActivity.this,feedbackResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ProgressDlgUtil.dismiss();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog from submit when the screen is destroyed.
        ProgressDlgUtil.dismiss();
    }
}
