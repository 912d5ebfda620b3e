/*
 * Second registration step for a phone number received from the previous screen. It loads a
 * server-issued image code as a Base64 picture, sends a text code that requires the typed image
 * code and starts a 60-second resend countdown, then submits phone, password and text code for
 * registration. Text watchers swap each field's left icon between empty and filled states, and one
 * tap toggles the password between masked and plain. After a successful registration it posts the
 * phone and password on the EventBus, closes the first registration screen by name, and finishes
 * itself.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.GetImgCodeResponse;
import com.melraren.meeting.response.RegisterResponse;
import com.melraren.meeting.response.SendCodeResponse;
import com.melraren.meeting.ui.view.VerifyCode;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.MyCountDownTimer2;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明:注册2--验证验证码
 */

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener{

    /**
     * A new countdown is created on every send tap. It is cancelled when the server rejects the
     * send and again in onDestroy, so its ticks stop updating the send label.
     */
    private MyCountDownTimer2 mTimer; //发送验证码的倒计时

    /**
     * Filled from the "PHONE" extra in getIntent. It is passed to both the send-code and register
     * requests and put into the account event.
     */
    private String mPhone = ""; //接收的手机号码

    /**
     * The etimgcode text is required by both sendCode and userRegister, while etimagecode only
     * gets the empty/filled icon swap.
     */
    private EditText etimgcode,etcode,etimagecode,etpassword;
    private ImageView ivimgcode,ivvisible;
    private TextView tvrefresh,tvsendcode,tvchange;
    private Button btnregister;

    private VerifyCode mVerifyCode;
    /**
     * Starts false, meaning masked, and flips on every tap of ivvisible.
     */
    private boolean isPwdShow = false; //密码是否显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below need the views that initView assigns, so those fields must be bound
        // by the time this call returns.
        super.onCreate(savedInstanceState);
        handleUserInput();
        getImageCode(); //获取图形验证码
    }

    /**
     * 处理用户输入，一些视图变化
     */
    private void handleUserInput() {
        // All five click targets go to onClick, which dispatches on the view id.
        tvrefresh.setOnClickListener(this);
        tvsendcode.setOnClickListener(this);
        tvchange.setOnClickListener(this);
        ivvisible.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon choice depends only on whether the field is empty. Clearing the last
                // character restores the "empty" drawable, and typing any character switches to
                // the "filled" one.
                if (s.length() == 0) {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset04, 0, 0, 0);
                }else {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset03, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd1, 0, 0, 0);
                }else {
                    etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd2, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etimgcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                }else {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etimagecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                }else {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode() {
        // The parse and bitmap decode run inside the callback's own try. A malformed body or bad
        // Base64 is logged to the crash file instead of crashing the screen.
        NetUtil.getImgCode(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    GetImgCodeResponse resp = new Gson().fromJson(response,GetImgCodeResponse.class);
                    // A 200 with an empty Base64 string leaves whatever image is already shown.
                    // Any other code only shows the server's message.
                    if (resp.getCode() == 200) {
                        if (!TextUtils.isEmpty(resp.getRes().getBase64())) {
                            ivimgcode.setImageBitmap(ProjectUtil.base64ToBitmap(resp.getRes().getBase64()));
                        }
                    }else {
                        ToastUtil.showToast(RegisterActivity2.this,resp.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Without an image code no countdown starts and no request is made; only a prompt is
        // shown.
        String imgcode = etimgcode.getText().toString().trim();
        if (TextUtils.isEmpty(imgcode)) {
            ToastUtil.showToast(this,CommonUtil.getString(R.string.register34));
        }else {
            // 60000 ms total with a 1000 ms interval gives 60 one-second ticks on tvsendcode. The
            // blue and gray colours are handed to the timer for its active and idle looks.
            mTimer = new MyCountDownTimer2(60000L, 1000L, tvsendcode, CommonUtil.getColor(R.color.color_178FFB), Color.GRAY);
            mTimer.start(); //倒计时
            try {
                // The countdown is already running before this call, so the user cannot tap send
                // again while the request is in flight.
                NetUtil.sendCode("1", mPhone,imgcode, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        SendCodeResponse resp = new Gson().fromJson(response,SendCodeResponse.class);
                        if (resp.getCode() == 200) {
                            ToastUtil.showToast(RegisterActivity2.this,resp.getRes().getMsg());
                        }else {
                            ToastUtil.showToast(RegisterActivity2.this,resp.getMsg());
                            // On a non-200 reply the countdown is cancelled and onFinish is called
                            // directly, so its finish handling runs at once and the user can
                            // request again immediately.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer.onFinish();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // This catch covers exceptions thrown while issuing the request. The onSuccess
                // body runs later, outside it.
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_register2;
    }

    @Override
    public void initView(View view) {
        etimgcode = findViewById(R.id.et_imgcode);
        ivimgcode = findViewById(R.id.iv_imgcode);
        tvrefresh = findViewById(R.id.tv_refresh);
        etcode = findViewById(R.id.et_code);
        tvsendcode = findViewById(R.id.tv_sendcode);
        etimagecode = findViewById(R.id.et_imagecode);
        mVerifyCode = findViewById(R.id.verify_code);
        tvchange = findViewById(R.id.tv_change);
        etpassword = findViewById(R.id.et_password);
        ivvisible = findViewById(R.id.iv_visible);
        btnregister = findViewById(R.id.btn_register);
    }

    @Override
    public void getIntent(Intent intent) {
        // The launching intent is expected to carry extras with a "PHONE" string.
        mPhone = intent.getExtras().getString("PHONE");

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true,CommonUtil.getString(R.string.register));

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, such as the title bar's left image; then
        // this switch handles the screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register: //注册
                userRegister();
                break;
            case R.id.tv_refresh: //刷新图形验证码
                getImageCode();
                break;
            case R.id.tv_sendcode: //发送验证码
                sendCode();
                break;
            case R.id.tv_change: //看不清楚，换一张
                // This only regenerates the VerifyCode view's code; the server image in ivimgcode
                // is refreshed by tv_refresh instead.
                mVerifyCode.refresh();
                break;
            case R.id.iv_visible: //显示密码
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again. The eye icon is switched to match.
                isPwdShow = !isPwdShow;
                if (isPwdShow) {
                    etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivvisible.setImageResource(R.drawable.dl_xianshi_anniu);
                }else {
                    etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivvisible.setImageResource(R.drawable.dl_bu_xianshi_anniu);
                }
		        // Moves the cursor back to the end of the text after the transformation method
		        // changes.
		        etpassword.setSelection(etpassword.getText().toString().length());
                break;
        }
    }

    /**
     * 用户注册
     */
    private void userRegister() {
        // Fields are checked in the order text code, image code, password. Only the first empty
        // one is reported, for example an empty code hides a missing password until the code is
        // entered.
        String code = etcode.getText().toString().trim();
        String imgcode = etimgcode.getText().toString().trim();
        String password = etpassword.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this,CommonUtil.getString(R.string.register03));
        }else if (TextUtils.isEmpty(imgcode)) {
            ToastUtil.showToast(this,CommonUtil.getString(R.string.register34));
        }else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this,CommonUtil.getString(R.string.hostmeeting05));
        }else {
            // The request sends only the phone, password and text code; the image code is checked
            // for presence above but not passed here.
            NetUtil.register(mPhone, password, code, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    RegisterResponse resp = new Gson().fromJson(response,RegisterResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(RegisterActivity2.this,resp.getRes().getMsg());
                        // The trimmed password captured above goes out with the phone in the
                        // "EVENTBUS_ACCOUNTINFO" event, so a subscriber can receive the new
                        // credentials.
                        AccountInfoBean bean = new AccountInfoBean(mPhone,password);
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_ACCOUNTINFO",bean)); //发送账号信息
                        // Closes the earlier "RegisterActivity" screen by name before finishing
                        // this one, so leaving does not return to the first step.
                        MainApplication.destroyActivity("RegisterActivity");
                        finish();
                    }else {
                        ToastUtil.showToast(RegisterActivity2.this,resp.getMsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any shared progress dialog and stops the countdown so no tick touches views of
        // a destroyed screen.
        ProgressDlgUtil.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
