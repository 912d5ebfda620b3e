/*
 * Changes the account password from three text fields. submit trims the old, new and repeated
 * entries, stops at the first empty one with a toast, then shows a progress dialog and sends all
 * three to NetUtil.modifyPwd. On a 200 reply it shows the server's message, passes the new
 * password to JwtUtil.changePwd and finishes; other codes show the server's message. It extends
 * plain Activity, so it sets its own layout and click listeners.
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
import com.melraren.meeting.response.ChangePwdResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.JwtUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 修改密码
 */
public class MyChangePwdActivity extends Activity implements View.OnClickListener {

    private ImageButton ibreturn;
    private EditText etold, etnew, etnewagain;
    private Button btnfinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mychangepwd);
        initView();
        // initView must come first so the listeners attach to views that are already found.
        handleUserInput();
    }

    private void initView() {
        ibreturn = (ImageButton) findViewById(R.id.ib_return);
        etold = (EditText) findViewById(R.id.et_old);
        etnew = (EditText) findViewById(R.id.et_new);
        etnewagain = (EditText) findViewById(R.id.et_new_again);
        btnfinish = (Button) findViewById(R.id.btn_finish);
    }

    private void handleUserInput() {
        ibreturn.setOnClickListener(this);
        btnfinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_return:
                finish();
                break;
            case R.id.btn_finish:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String oldpwd = etold.getText().toString().trim();
        // final so the success callback can hand the new password to JwtUtil.changePwd.
        final String pwd = etnew.getText().toString().trim();
        String confirmpwd = etnewagain.getText().toString().trim();

        // Checks run in field order and stop at the first empty one; with only the repeat field
        // empty, the toast uses mychangepwd06.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd02));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd04));
        } else if (TextUtils.isEmpty(confirmpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd06));
        } else {
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            try {
                // All three trimmed values go to the server as typed; this method does not compare
                // the new entry with its repeat.
                NetUtil.modifyPwd(oldpwd, pwd, confirmpwd, new NetRequest() {

                    @Override
                    public void onSuccess(String response, int id) {
                        ChangePwdResponse resp = new Gson().fromJson(response, ChangePwdResponse.class);
                        if (resp.getCode() == 200) {
                            ToastUtil.showToast(MyChangePwdActivity.this, resp.getRes());
                            JwtUtil.changePwd(pwd);
                            finish();
                        } else {
                            ToastUtil.showToast(MyChangePwdActivity.this, resp.getMsg());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                // The progress dialog shown above is closed here, since this path ends the
                // attempt.
                ProgressDlgUtil.dismiss();
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the progress dialog when the screen goes away, as after finish on a
        // successful change.
        ProgressDlgUtil.dismiss();
    }

}
