/*
 * Second step of the password reset: the user types a new password for the phone number passed in
 * under the "PHONE" extra and submits it. The eye icon switches the field between masked and plain
 * display. On a 200 response the server's result text is shown, an EVENTBUS_LOGIN event carrying
 * the phone is posted on the default EventBus, and the screen closes. Any other code shows the
 * server's message and leaves the screen open.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melraren.meeting.R;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.PwdResetResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 重置密码界面
 */
public class PasswordResetActivity2 extends BaseActivity {

    private EditText etpwd;
    private ImageView ivpwdshow;
    private Button btnsubmit;

    /**
     * Set once from the intent extras in getIntent, then sent unchanged with the new password and
     * in the login event.
     */
    private String mPhone;

    /**
     * In showPwd, false selects masked display; each call flips this flag before applying the
     * matching mode.
     */
    private boolean isPwdShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
    }

    private void initEvent() {
        ivpwdshow.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // Only swaps the left icon between img_pwd1 (empty) and img_pwd2 (filled).
        etpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etpwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd1, 0, 0, 0);
                } else {
                    etpwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd2, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_password_reset2;
    }

    @Override
    public void initView(View view) {
        etpwd = (EditText) findViewById(R.id.et_pwd);
        ivpwdshow = (ImageView) findViewById(R.id.iv_pwdshow);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void getIntent(Intent intent) {
        // The starting intent must carry an extras bundle; a missing "PHONE" leaves mPhone null,
        // and that null is what changePwd then receives.
        mPhone = intent.getExtras().getString("PHONE");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.pwdreset01));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_submit://确定
                submit();
                break;
            case R.id.iv_pwdshow://是否显示密码
                showPwd();
                break;
        }
    }

    //是否显示密码
    private void showPwd(){
        isPwdShow = !isPwdShow;

        if (isPwdShow){
            // HideReturnsTransformationMethod shows the text plainly, while
            // PasswordTransformationMethod masks it.
            etpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_xianshi_anniu);
        } else {
            etpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_bu_xianshi_anniu);
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        etpwd.setSelection(etpwd.getText().toString().length());
    }

    //提交
    private void submit(){
        // The password is trimmed before the check, so a password of only spaces is refused and
        // surrounding spaces are never sent.
        String pwd = etpwd.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(PasswordResetActivity2.this, CommonUtil.getString(R.string.mychangepwd04));
            return;
        }

        try {
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            NetUtil.changePwd(mPhone, pwd, new NetRequest() {
                @Override
                public void onSuccess(String responseStr, int which) {
                    PwdResetResponse response = new Gson().fromJson(responseStr, PwdResetResponse.class);
                    if (response.getCode() == 200){
                        ToastUtil.showToast(PasswordResetActivity2.this, response.getRes());
                        //EventBus事件
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_LOGIN", mPhone));
                        finish();
                    } else {
                        ToastUtil.showToast(PasswordResetActivity2.this, response.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while issuing the request reach this catch; they are printed and
            // written to the crash file.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
    }
}
