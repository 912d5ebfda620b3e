/*
 * First step of the forgotten-password flow: the user enters a phone number and the image captcha,
 * asks for an SMS code, and then submits that code for checking. A captcha image is fetched on
 * creation and again on request, and is decoded from Base64 into the image view. Sending a code
 * starts a countdown on the send button, which is cut short when the server rejects the request.
 * When the server accepts the SMS code, the trimmed phone number is handed under the "PHONE" extra
 * to PasswordResetActivity2 and this screen finishes. Text watchers on the inputs only swap their
 * left-hand icons between empty and filled states.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.CheckCodeResponse;
import com.melraren.meeting.response.GetImgCodeResponse;
import com.melraren.meeting.response.SendCodeResponse;
import com.melraren.meeting.ui.view.VerifyCode;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.MyCountDownTimer2;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 忘记密码界面
 */
public class PasswordResetActivity extends BaseActivity {

    private EditText etphone;
    private ImageView ivdelete;
    private EditText etimgcode;
    private ImageView ivimgcode;
    private TextView tvrefresh;
    private EditText etcode;
    private TextView tvsendcode;
    private EditText etimagecode;
    private VerifyCode mVerifyCode;
    private TextView tvchange;
    private Button btnsubmit;

    /**
     * Created anew on each send request and kept so that a rejected response or onDestroy can
     * cancel it; null until the first send.
     */
    private MyCountDownTimer2 mTimer;//倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
        getImageCode();
    }

    //根据输入框监听事件改变对应的图片
    private void initEvent() {
        // Every one of these clicks goes to onClick, which picks the action by view id.
        tvrefresh.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        tvsendcode.setOnClickListener(this);
        tvchange.setOnClickListener(this);
        ivdelete.setOnClickListener(this);

        // The clear button is shown only while the phone field has text, and the icon switches
        // between drawables 02 (empty) and 01 (filled).
        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset02, 0, 0, 0);
                    ivdelete.setVisibility(View.GONE);
                } else {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset01, 0, 0, 0);
                    ivdelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The SMS code field gets the same empty/filled icon swap, but it has no clear button.
        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset04, 0, 0, 0);
                } else {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset03, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Both captcha inputs share one pair of drawables: 12 when empty and 13 when filled.
        etimgcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                } else {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        etimagecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                } else {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initData() {
        // Pre-fills the phone number from the first entry of the account list stored as JSON under
        // SP_USER_ACCOUNT.
        String users = PrefUtil.getString(this, "SP_USER_ACCOUNT", "");
        Gson gson = new Gson();
        List<AccountInfoBean> list = gson.fromJson(users, new TypeToken<List<AccountInfoBean>>(){}.getType());
        // A missing key yields the empty default, which Gson parses to null, so the null check
        // covers having no stored accounts; an empty list is skipped as well.
        if (list != null && list.size() > 0){
            etphone.setText(list.get(0).getAccount());
        }
    }

    //获取图片验证码
    private void getImageCode(){
        // Each call fetches a fresh captcha; the shown image is replaced only on a 200 code with a
        // non-empty Base64 payload, and otherwise the previous image stays.
        NetUtil.getImgCode(new NetRequest() {
            @Override
            public void onSuccess(String responseStr, int which) {
                // Parsing and decoding sit inside the try, so a malformed response is printed and
                // written to the crash file instead of escaping the callback.
                try{
                    GetImgCodeResponse response = new Gson().fromJson(responseStr, GetImgCodeResponse.class);
                    if (response.getCode() == 200){
                        if (!TextUtils.isEmpty(response.getRes().getBase64())){
                            ivimgcode.setImageBitmap(ProjectUtil.base64ToBitmap(response.getRes().getBase64()));
                        }
                    } else {
                        ToastUtil.showToast(PasswordResetActivity.this, response.getMsg());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_password_reset;
    }

    @Override
    public void initView(View view) {
        // The ids belong to activity_password_reset, the layout returned by getLayoutResId.
        etphone = (EditText) findViewById(R.id.et_phone);
        ivdelete = (ImageView) findViewById(R.id.iv_delete);
        etimgcode = (EditText) findViewById(R.id.et_imgcode);
        ivimgcode = (ImageView) findViewById(R.id.iv_imgcode);
        tvrefresh = (TextView) findViewById(R.id.tv_refresh);
        etcode = (EditText) findViewById(R.id.et_code);
        tvsendcode = (TextView) findViewById(R.id.tv_sendcode);
        etimagecode = (EditText) findViewById(R.id.et_imagecode);
        mVerifyCode = (VerifyCode) findViewById(R.id.verify_code);
        tvchange = (TextView) findViewById(R.id.tv_change);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void getIntent(Intent intent) {
        // getExtras() is dereferenced directly, so the starting intent must carry an extras
        // bundle; a missing "PHONE" value gives null, which setText shows as an empty field.
        String phone = intent.getExtras().getString("PHONE");
        etphone.setText(phone);
        // The icon and clear button are set here explicitly rather than left to the phone watcher,
        // so they are right whether or not that watcher is attached yet.
        if (TextUtils.isEmpty(phone)){
            etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset02, 0, 0, 0);
            ivdelete.setVisibility(View.GONE);
        } else {
            etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset01, 0, 0, 0);
            ivdelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.pwdreset01));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here get nothing beyond super.onClick.
        switch (v.getId()){
            case R.id.btn_submit://确定
                submit();
                break;
            case R.id.iv_delete://清空手机号码
                etphone.setText("");
                break;
            // tv_refresh reloads the captcha from the server, whereas tv_change only calls
            // refresh() on the VerifyCode view.
            case R.id.tv_refresh://刷新图形验证码
                getImageCode();
                break;
            case R.id.tv_sendcode://发送验证码
                sendCode();
                break;
            case R.id.tv_change://更换验证码
                mVerifyCode.refresh();
                break;
        }
    }

    //发送验证码
    private void sendCode() {
        // Both inputs are trimmed, so whitespace alone counts as empty. The phone is checked
        // before the captcha, and the first empty one stops the send with its own toast.
        String phone = etphone.getText().toString().trim();
        String imgcode = etimgcode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(PasswordResetActivity.this, CommonUtil.getString(R.string.register12));
            return;
        }
        if (TextUtils.isEmpty(imgcode)){
            ToastUtil.showToast(PasswordResetActivity.this, CommonUtil.getString(R.string.register34));
            return;
        }

        //倒计时
        mTimer = new MyCountDownTimer2(60 * 1000, 1000, tvsendcode, CommonUtil.getColor(R.color.color_178FFB), Color.GRAY);
        // The timer is built with 60 000 ms in total and 1 000 ms ticks, which gives about 60
        // updates of tvsendcode. It starts before any response arrives.
        mTimer.start();

        try {
            // The catch only sees exceptions raised while issuing the request, and reports them
            // with a generic server-error toast through the application context.
            NetUtil.sendCode("2", phone, imgcode, new NetRequest() {
                @Override
                public void onSuccess(String responseStr, int which) {
                    SendCodeResponse response = new Gson().fromJson(responseStr, SendCodeResponse.class);
                    // On a 200 code the message comes from the nested res object; otherwise it
                    // comes from the top-level msg.
                    if (response.getCode() == 200){
                        ToastUtil.showToast(PasswordResetActivity.this, response.getRes().getMsg());
                    } else {
                        ToastUtil.showToast(PasswordResetActivity.this, response.getMsg());
                        // A rejection cancels the countdown and calls onFinish directly, so the
                        // button's finished state applies now rather than when the 60 s would have
                        // ended.
                        if (mTimer != null){
                            mTimer.cancel();
                            mTimer.onFinish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    //提交
    private void submit(){
        // These are final because the callback reads phone when it builds the next screen's
        // extras.
        final String phone = etphone.getText().toString().trim();
        final String code = etcode.getText().toString().trim();
        String imgcode = etimgcode.getText().toString().trim();

        // The checks run in the order phone, SMS code, captcha. The captcha must be filled in
        // here, but checkCode is sent only the SMS code and the phone.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(PasswordResetActivity.this, CommonUtil.getString(R.string.register12));
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(PasswordResetActivity.this, CommonUtil.getString(R.string.register03));
            return;
        }
        if (TextUtils.isEmpty(imgcode)){
            ToastUtil.showToast(PasswordResetActivity.this, CommonUtil.getString(R.string.register34));
            return;
        }

        //调用接口
        try {
            // The progress dialog opens before the request; the catch dismisses it when the
            // request cannot be issued.
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            NetUtil.checkCode(code, phone, new NetRequest() {
                @Override
                public void onSuccess(String responseStr, int which) {
                    CheckCodeResponse response = new Gson().fromJson(responseStr, CheckCodeResponse.class);
                    // On success the phone is stored under the "PHONE" key that
                    // PasswordResetActivity2.getIntent reads, and finish() removes this step from
                    // the back stack so Back does not return to it.
                    if (response.getCode() == 200){
                        Bundle bundle = new Bundle();
                        bundle.putString("PHONE", phone);
                        IntentUtil.startActivityWithExtra(PasswordResetActivity.this, bundle, PasswordResetActivity2.class);
                        finish();
                    } else {
                        // Any other code keeps the user on this screen with the server's message.
                        ToastUtil.showToast(PasswordResetActivity.this, response.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ProgressDlgUtil.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that may still be running, so it no longer updates the button of a
        // destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
