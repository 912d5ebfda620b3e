/*
 * Runs the sign-in screen: phone and password fields, a popup list of saved accounts, third-party
 * authorization through ShareSDK, and a "logging in" overlay. Saved accounts live in preferences
 * under SP_USER_ACCOUNT as a Gson JSON list that getAccountData reads, saveAccountInfo writes and
 * onStart reloads each time the screen becomes visible. When the phone field holds 11 characters,
 * a head-image lookup fills the avatar cache (mAvatarUrl, mAvatarName, mAvatarColors). setAvatar
 * draws that cache on the form and again on the overlay. A successful login stores a token and the
 * raw response, moves the account to the front of the saved list, opens MeetActivity and finishes.
 * EventBus events can refill the fields, and network changes can raise a toast.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.DropdownAdapter;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.GetHeadimgUrlResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.ui.view.CircleImageView;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.DensityUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.JwtUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.NetworkUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements four listener interfaces: OnItemClickListener for rows of the saved-account dropdown,
 * OnClickListener for every button through a single switch in onClick, PlatformActionListener for
 * ShareSDK authorization results, and NetChangeListener for connectivity changes.
 */
public class LoginActivity extends Activity implements OnItemClickListener, View.OnClickListener, PlatformActionListener, NetworkUtil.NetChangeListener {
    private CircleImageView civavatar;
    private TextView tvfirstname;
    private EditText etphone;
    private ImageView ivdelete;
    private ImageView ivaccount;
    private EditText etpassword;
    private ImageView ivpwdshow;
    private TextView tvforgetpwd;
    private Button btnlogin;
    private Button btnregister;
    private Button btnjoinmeet;
    private ImageView ivqq;
    private ImageView ivwechat;
    private ImageView ivweibo;
    /**
     * False means the password is masked; showPwd flips it on each tap of the eye icon.
     */
    private boolean isPwdShow = false;
    private LinearLayout llinput;
    private PopupWindow mPopupWindow;
    private DropdownAdapter mAdapter;
    private View mDropdownView;
    private RecyclerView mRecyclerView;
    /**
     * In-memory copy of the saved accounts, most recent first. onItemClick indexes it by the
     * adapter row position, so it must stay in the order given to mAdapter.refreshData.
     */
    private List<AccountInfoBean> mData;
    private TextView tvclear;
    private RelativeLayout rllogining;
    private CircleImageView civavatar2;
    private TextView tvfirstname2;
    private Button btncancel;
    /**
     * Set by the cancel button. The login callback drops any response that arrives while it is
     * true, and userLogin resets it to false before each new attempt.
     */
    private boolean isRequestCanceled = false;
    private Handler mHandler;
    /**
     * Captured once when the login is submitted, so the success callback saves and tokenizes those
     * values even if the fields are edited while the request runs.
     */
    private String mPhone;
    private String mPassword;
    /**
     * Avatar cache filled by loadAvatar. An empty URL makes setAvatar draw a tinted circle with
     * mAvatarName instead of an image; mAvatarColors holds the three R,G,B parts of a
     * comma-separated string.
     */
    private String mAvatarUrl = "";
    private String mAvatarName = "";
    private String[] mAvatarColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registers this activity for network-state callbacks; onDestroy releases the
        // registration.
        NetworkUtil.initNetworkStateListener(this, this);

        // Needed for onEventMainThread to receive events; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Order matters: initView fills the view fields that the next two calls use. initEvent
        // attaches the text watchers before initData writes the saved account into the fields, so
        // those writes run the watchers. The watchers then enable the login button and, for an
        // 11-character phone, start the avatar lookup.
        initView();
        initEvent();
        initData();

        // With no extras, or with an ENTRANCE other than "SettingActivity", the socket is opened
        // here. Arriving from SettingActivity skips the connect.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String str = bundle.getString("ENTRANCE");
            if (!"SettingActivity".equals(str)) {
                //建立socket长连接，适用于用户暂不登陆，直接入会时
                SocketNetUtil.connectToSocket();
            }
        } else {
            //建立socket长连接，适用于应用启动时，用户暂不登陆，直接入会
            SocketNetUtil.connectToSocket();
        }
    }

    /**
     * 加载视图控件
     */
    private void initView() {
        civavatar = findViewById(R.id.civ_avater);
        tvfirstname = findViewById(R.id.tv_firstname);
        etphone = findViewById(R.id.et_phone);
        ivdelete = findViewById(R.id.iv_delete);
        ivaccount = findViewById(R.id.iv_account);
        etpassword = findViewById(R.id.et_password);
        ivpwdshow = findViewById(R.id.iv_pwdshow);
        tvforgetpwd = findViewById(R.id.tv_forgetpwd);
        btnlogin = findViewById(R.id.btn_login);
        btnregister = findViewById(R.id.btn_register);
        btnjoinmeet = findViewById(R.id.btn_joinmeet);
        ivqq = findViewById(R.id.iv_qq);
        ivwechat = findViewById(R.id.iv_wechat);
        ivweibo = findViewById(R.id.iv_weibo);
        llinput = findViewById(R.id.mythmayor01);
        rllogining = findViewById(R.id.rl_logining);
        civavatar2 = findViewById(R.id.civ_avater2);
        tvfirstname2 = findViewById(R.id.tv_firstname2);
        btncancel = findViewById(R.id.btn_cancel);
    }

    /**
     * 设置视图控件点击事件监听
     */
    private void initEvent() {
        // The login button starts disabled. The two text watchers enable it only when both fields
        // are non-empty, and the password field is checked after trimming.
        btnlogin.setEnabled(false);
        ivdelete.setOnClickListener(this);
        ivaccount.setOnClickListener(this);
        ivpwdshow.setOnClickListener(this);
        tvforgetpwd.setOnClickListener(this);
        btnlogin.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        btnjoinmeet.setOnClickListener(this);
        ivqq.setOnClickListener(this);
        ivwechat.setOnClickListener(this);
        ivweibo.setOnClickListener(this);
        btncancel.setOnClickListener(this);

        etphone.setOnFocusChangeListener(mOnFocusChangeListener);//电话号码输入框焦点改变监听，用于关闭下拉账号列表

        //电话号码输入框内容改变监听，用于更改左侧图标、删除按钮的显示与隐藏、更改头像
        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty phone disables login and hides the delete icon. A non-empty phone
                // enables login only if the trimmed password is also non-empty, so the button's
                // state always tracks both fields.
                if (s.length() == 0) {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_user1, 0, 0, 0);
                    ivdelete.setVisibility(View.GONE);

                    btnlogin.setEnabled(false);
                    btnlogin.setBackgroundResource(R.drawable.iv_register_hui);
                } else {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_user2, 0, 0, 0);
                    ivdelete.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(etpassword.getText().toString().trim())) {
                        btnlogin.setEnabled(true);
                        btnlogin.setBackgroundResource(R.drawable.btn_pwdreset);
                    }
                }

                //输入完整的11位号码时加载头像，否则显示默认头像
                if (s.length() == 11) {
                    loadAvatar(s.toString());
                } else {
                    // A transparent filter removes any tint left from the coloured-initials mode
                    // before the default image is loaded.
                    civavatar.setColorFilter(Color.parseColor("#00000000"));
                    tvfirstname.setText("");
                    Glide.with(getApplicationContext())
                            .load(R.drawable.avater)
                            .placeholder(R.drawable.avater)
                            .dontAnimate()
                            .error(R.drawable.avater)
                            .into(civavatar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        //密码输入框内容改变监听，用于更改左侧图标
        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd1, 0, 0, 0);

                    btnlogin.setEnabled(false);
                    btnlogin.setBackgroundResource(R.drawable.iv_register_hui);
                } else {
                    etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd2, 0, 0, 0);

                    if (!TextUtils.isEmpty(etphone.getText().toString().trim())) {
                        btnlogin.setEnabled(true);
                        btnlogin.setBackgroundResource(R.drawable.btn_pwdreset);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 如果已注册，加载头像，显示名字
     * @param phone String
     */
    private void loadAvatar(String phone) {
        // On code 200 the reply's URL, name and colour string replace the cache; any other code
        // shows the server message. setAvatar runs from onAfter, so it draws whatever is cached at
        // that moment, whether or not this reply changed it.
        NetUtil.getHeadimgUrl(phone, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {}

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                GetHeadimgUrlResponse bean = gson.fromJson(response, GetHeadimgUrlResponse.class);

                if (bean.getCode() == 200) {
                    mAvatarUrl = bean.getRes().getHeadimgurl();
                    mAvatarName = bean.getRes().getName_lead_in();

                    // For example, "120,80,200" splits into three parts that setAvatar turns into
                    // Color.rgb(120, 80, 200).
                    String colors = bean.getRes().getName_pinyin_initials_color();
                    mAvatarColors = colors.split(",");
                } else {
                    ToastUtil.showToast(LoginActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                setAvatar(civavatar, tvfirstname);
            }
        });
    }

    /**
     * 显示头像 或
     * 显示名字
     */
    private void setAvatar(CircleImageView avatar, TextView textView) {
        // With no URL the circle is tinted with the cached RGB and shows the name text. A null
        // colour array, fewer than three parts, or a non-numeric part throws; the exception is
        // caught and written to the crash file, and the avatar is left unchanged.
        if (TextUtils.isEmpty(mAvatarUrl)) {
            try {
                avatar.setColorFilter(Color.rgb(Integer.parseInt(mAvatarColors[0]),Integer.parseInt(mAvatarColors[1]),Integer.parseInt(mAvatarColors[2])));
                textView.setText(mAvatarName);
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
            }
        } else {
            // With a URL, the tint and name are cleared first so they don't overlay the loaded
            // image. The default avatar serves as both placeholder and error image.
            avatar.setColorFilter(Color.parseColor("#00000000"));
            textView.setText("");
            Glide.with(getApplicationContext())
                    .load("" + mAvatarUrl)
                    .placeholder(R.drawable.avater)
                    .dontAnimate()
                    .error(R.drawable.avater)
                    .into(avatar);
        }
    }

    /**
     * 初始化数据
     * 设置下拉全部账号列表按钮的显示与隐藏
     */
    private void initData() {
        // Created on the main thread; showPopupWindow uses it to delay showing the dropdown.
        mHandler = new Handler();

        //获取本地存储的账号信息数据
        mData = getAccountData();

        //设置第一个账号信息到输入框
        if (mData != null && mData.size() > 0) {
            // Index 0 is the most recently saved account because saveAccountInfo inserts at the
            // front.
            etphone.setText(mData.get(0).getAccount());
            etpassword.setText(mData.get(0).getPassword());
        }

        //如果无账号信息，则不显示下拉全部账号列表按钮
        if (mData.size() == 0) {
            ivaccount.setVisibility(View.GONE);
        } else {
            ivaccount.setVisibility(View.VISIBLE);
        }

        // The dropdown view is inflated once here and reused by the popup, which showAccountList
        // creates on first use.
        mDropdownView = LayoutInflater.from(this).inflate(R.layout.layout_dropdown, null, false);
        mRecyclerView = mDropdownView.findViewById(R.id.rv_dropdown);
        tvclear = mDropdownView.findViewById(R.id.tv_clear);

        // Clears the stored list by writing an empty string, which getAccountData later reads back
        // as an empty list. It also empties mData, closes the popup and hides the arrow. The popup
        // already exists at this point because the clear button lives inside it.
        tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putString(LoginActivity.this, "SP_USER_ACCOUNT", "");
                mData.clear();
                mPopupWindow.dismiss();
                ivaccount.setVisibility(View.GONE);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This extra listener re-reads storage after the adapter reports a row action and shows or
        // hides the dropdown arrow to match. Row selection itself reaches this activity's
        // onItemClick through the adapter's third argument.
        mAdapter = new DropdownAdapter(this, true, this, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<AccountInfoBean> list = getAccountData();
                if (list.size() == 0) {
                    ivaccount.setVisibility(View.GONE);
                } else {
                    ivaccount.setVisibility(View.VISIBLE);
                }
            }
        });

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.refreshData(mData);
        }
    }

    /**
     * 获取本地存储的账号信息数据
     */
    public List<AccountInfoBean> getAccountData() {
        List<AccountInfoBean> list;
        String json = PrefUtil.getString(this, "SP_USER_ACCOUNT", "");

        Gson gson = new Gson();
        // Gson returns null for an empty or missing JSON string, which is why the null check below
        // substitutes an empty list.
        list = gson.fromJson(json, new TypeToken<List<AccountInfoBean>>() {}.getType());

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * 更改下拉全部账号列表按钮图标、显示下拉全部账号列表
     */
    private void showAccountList() {
        // Focus is dropped from the phone field because the focus listener closes the popup
        // whenever that field gains focus.
        etphone.clearFocus();

        if (mPopupWindow == null) {
            // Built on first use, after layout, so the input area's measured width and height are
            // available. The popup is as wide as the input area and its height plus 400 pixels
            // tall; it is focusable. Later taps toggle it open or closed.
            mPopupWindow = new PopupWindow(mDropdownView, llinput.getWidth(), llinput.getHeight() + 400, true);

            Drawable drawable = getResources().getDrawable(R.drawable.bg_with_frame);
            mPopupWindow.setBackgroundDrawable(drawable);

            // Restores the down-arrow icon however the popup closes; showPopupWindow switches it
            // to the up arrow.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ivaccount.setImageResource(R.drawable.selector_xiala);
                }
            });

            showPopupWindow();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                showPopupWindow();
            }
        }
    }

    /**
     * 隐藏软键盘，并显示下拉全部账号列表
     */
    private void showPopupWindow() {
        // hideSoftInputFromWindow returns true only if a keyboard was actually hidden. In that
        // case showing waits 200 ms so the window can settle before the popup anchors 1 dp below
        // the phone field; otherwise the popup shows at once.
        if (hideSoftInput()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAsDropDown(etphone, 0, DensityUtil.dip2px(LoginActivity.this, 1));
                }
            }, 200);
        } else {
            mPopupWindow.showAsDropDown(etphone, 0, DensityUtil.dip2px(this, 1));
        }

        ivaccount.setImageResource(R.drawable.iv_shangla_lan);
    }

    /**
     * 保存账号信息
     * @param account String
     * @param password String
     */
    private void saveAccountInfo(String account, String password) {
        // Removes the first entry whose account matches and re-inserts it at index 0. This keeps
        // the list most-recent-first with no repeat of that account. For example, [A, B, C] saving
        // B becomes [B, A, C], and saving D becomes [D, A, B, C].
        List<AccountInfoBean> list = getAccountData();
        if (list.size() != 0) {
            for (int j = 0; j < list.size(); j++) {
                AccountInfoBean bean = list.get(j);
                if (account.equals(bean.getAccount())) {
                    list.remove(j);
                    break;
                }
            }

            list.add(0, new AccountInfoBean(account, password));
        } else {
            list.add(new AccountInfoBean(account, password));
        }

        Gson gson = new Gson();
        String str = gson.toJson(list);
        // The whole list is written back as one JSON string under the key that getAccountData
        // reads.
        PrefUtil.putString(this, "SP_USER_ACCOUNT", str);
    }

    /**
     * 隐藏软键盘
     * @return boolean
     */
    private boolean hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The result tells showPopupWindow whether to delay; false also covers a missing input
            // manager.
            return inputMethodManager.hideSoftInputFromWindow(etphone.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads storage every time the activity becomes visible, refreshes the dropdown, and
        // hides the arrow when no accounts remain.
        mData = getAccountData();
        mAdapter.refreshData(mData);

        if (mData.size() == 0) {
            ivaccount.setVisibility(View.GONE);
        } else {
            ivaccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        mPhone = etphone.getText().toString().trim();
        mPassword = etpassword.getText().toString().trim();

        // These checks repeat the button's enable rule and show a prompt toast if the trimmed
        // phone or password is empty.
        if (mPhone.length() <= 0) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.login01));
        } else if (mPassword.length() <= 0) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.login02));
        } else {
            // The overlay shows the same cached avatar or initials as the form, drawn by setAvatar
            // into the overlay's own views.
            rllogining.setVisibility(View.VISIBLE);
            setAvatar(civavatar2, tvfirstname2);
            isRequestCanceled = false;
            try {
                NetUtil.login(mPhone, mPassword, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                       if (!isRequestCanceled) {
                           Gson gson = new Gson();
                           LoginResponse loginresponse = gson.fromJson(response, LoginResponse.class);
                           // On code 200 it stores a token built from the phone and password plus
                           // the raw login response, opens MeetActivity, saves the account to the
                           // front of the list and finishes. Any other code hides the overlay and
                           // shows the server message.
                           if (loginresponse.getCode() == 200) {
                               PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", JwtUtil.getToken(mPhone, mPassword));
                               PrefUtil.putString(MainApplication.getContext(), "SP_USER_LOGIN", response);

                               //跳转到用户入会界面
                               IntentUtil.startActivity(LoginActivity.this, MeetActivity.class);

                               saveAccountInfo(mPhone, mPassword);//保存登录用户名和密码到账号信息数据
                               finish();

                               ToastUtil.showToast(LoginActivity.this, CommonUtil.getString(R.string.login04));
                           } else {
                               //取消 转圈
                               rllogining.setVisibility(View.GONE);
                               ToastUtil.showToast(LoginActivity.this, loginresponse.getMsg());
                           }
                       }
                    }
                });
            } catch (Exception e) {
                // Reached only for exceptions thrown synchronously while NetUtil.login starts the
                // request; the error is logged to file and a server-error toast is shown.
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: //点击[取消]：取消转圈前的操作
                // Setting the flag makes the pending login callback ignore its response, and
                // hiding the overlay returns control to the form.
                isRequestCanceled = true;
                rllogining.setVisibility(View.GONE);
                break;
            case R.id.iv_delete:
                // Clearing both fields makes the watchers disable login, hide this icon and reset
                // the avatar to the default.
                etphone.setText("");
                etpassword.setText("");
                break;
            case R.id.iv_account: //点击[下拉全部账号列表]：更改图标、显示下拉全部账号列表
                showAccountList();
                break;
            case R.id.iv_pwdshow: //点击[密码是否显示]：显示账号密码
                showPwd();
                break;
            case R.id.tv_forgetpwd: //点击[忘记密码]：跳转到忘记密码页面
                // The reset screen gets the typed phone. If the field is empty it falls back to
                // the most recent saved account, and with no accounts it gets an empty string,
                // passed as the PHONE extra.
                String phone = etphone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    if (mData != null && mData.size() > 0) {
                        phone = mData.get(0).getAccount();
                    } else {
                        phone = "";
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("PHONE", phone);
                IntentUtil.startActivityWithExtra(this, bundle, PasswordResetActivity.class);
                break;
            case R.id.btn_login: //点击[登陆]：执行本地存储并跳转到指定页面
                userLogin();
                break;
            case R.id.btn_register://点击[注册]：跳转到注册页面
                IntentUtil.startActivity(this, RegisterActivity.class);
                break;
            case R.id.btn_joinmeet: //点击[直接入会]：跳转至未登录入会页面
                IntentUtil.startActivity(this,UnloginJoinActivity.class);
                break;
            case R.id.iv_qq://点击qq登录
                otherLogin(QQ.NAME,this);
                break;
            case R.id.iv_wechat://点击微信登录
                otherLogin(Wechat.NAME,this);
                break;
            case R.id.iv_weibo://点击微博登录
                otherLogin(SinaWeibo.NAME,this);
                break;
        }
    }

    private void okhttpRequest() {
        String url = "http://api.suimeeting.cn/v2/Cmeeting/create.html";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("key", "YOUR_API_KEY")
                .add("secret", "YOUR_API_SECRET")
                .add("token", "YOUR_API_TOKEN")
                .add("room_type", "2")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
            }
        });
    }

    /**
     * 更改密码显示与隐藏的图标、显示与隐藏密码
     */
    private void showPwd() {
        // Shows plain text when isPwdShow is true and masks it otherwise, swapping the eye icon to
        // match.
        isPwdShow = !isPwdShow;
        if (isPwdShow) {
            etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_xianshi_anniu);
        } else {
            etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_bu_xianshi_anniu);
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        etpassword.setSelection(etpassword.getText().toString().length());
    }

    /**
     * 重写父类的接口onItemClick()方法
     * @param position int
     */
    @Override
    public void onItemClick(int position) {
        // Copies the chosen saved account into both fields, which runs the watchers, then closes
        // the popup. Rows are visible only inside the popup, so it exists here.
        etphone.setText(mData.get(position).getAccount());
        etpassword.setText(mData.get(position).getPassword());
        mPopupWindow.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also closes the socket that onCreate may have opened.
        super.onBackPressed();
        SocketNetUtil.disconnectSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and network-listener registrations made in onCreate, and dismisses
        // any progress dialog still open.
        EventBus.getDefault().unregister(this);
        ProgressDlgUtil.dismiss();

        NetworkUtil.release(this);
    }

    /**
     * 重写父类onEventMainThread()配置EventBus
     * @param event EventItemBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Events are delivered on the main thread, so views are set directly. EVENTBUS_LOGIN
        // carries a phone string and clears the password. EVENTBUS_ACCOUNTINFO carries an
        // AccountInfoBean and fills both fields. Each cast assumes the content type that matches
        // its id.
        if (event.getId().equals("EVENTBUS_LOGIN")) {
            String str = (String) event.getContent();
            etphone.setText(str);
            etpassword.setText("");
        } else if (event.getId().equals("EVENTBUS_ACCOUNTINFO")) {
            AccountInfoBean bean = (AccountInfoBean) event.getContent();
            etphone.setText(bean.getAccount());
            etpassword.setText(bean.getPassword());
        }
    }


    /**
     * 焦点改变监听对象mOnFocusChangeListener的实现
     * 获得焦点时关闭下拉账号列表
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters; tapping back into the phone field closes an open
            // dropdown.
            if (hasFocus) {// 此处为得到焦点时的处理内容
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

        }
    };

    /**
     * 其他登录
     */
    private void otherLogin(String platform_name,PlatformActionListener listener){
        //选择
        Platform mPlatform= ShareSDK.getPlatform(platform_name);
        // This activity receives the result through onComplete, onError or onCancel.
        mPlatform.setPlatformActionListener(listener);//授权回调
        mPlatform.SSOSetting(false);
        // Any existing authorization and its local cache are removed first, so each tap authorizes
        // afresh; showUser then starts authorization and fetches the user's profile.
        if (mPlatform.isAuthValid()) {//判断是否已经存在授权
            mPlatform.removeAccount(true);//移除授权状态和本地缓存
        }
        mPlatform.showUser(null);//登录
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Logs the user id, name, icon and gender that the platform's local store holds after
        // authorization, then shows a success toast.
        Log.i("LoginActivity", "LoginActivity --- onComplete: \u767b\u5f55\u6210\u529f, userid = " + platform.getDb().getUserId()
                + ", username = " + platform.getDb().getUserName() + ", userIcon = " + platform.getDb().getUserIcon()
                + ", userGender = " + platform.getDb().getUserGender());

        Log.i("LoginActivity", "============================================================");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(LoginActivity.this, "授权登录成功");//Toast只能在主线程中执行，分线程中不行
            }
        });
    }
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // Authorization failures are only logged, and the screen stays as it was.
        Log.i("LoginActivity", "LoginActivity --- onError: \u767b\u5f55\u5931\u8d25, " + throwable.toString());
        Log.i("LoginActivity", "============================================================");
    }
    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled authorization is only logged.
        Log.i("LoginActivity", "LoginActivity --- onCancel: \u767b\u5f55\u53d6\u6d88");
        Log.i("LoginActivity", "============================================================");
    }

    //网络监听
    @Override
    public void onChangeListener(int netType) {
        // Shows a toast only when the new network type counts as disconnected; a reconnect
        // produces no message.
        if (!NetworkUtil.isNetConnect(netType)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.neterror));
        }
    }

}
