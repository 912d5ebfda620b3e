/*
 * Lets a user who is not signed in join a video meeting by number, optional password and display
 * name. On creation it wires the join button and a watcher on the number field, fetches the SDK
 * key, secret and domain from the server into fields, and asks for the phone-state permission so
 * it can read the device identifier. Typing a number of 10 or 11 characters asks the server
 * whether a password is needed and shows or hides the password row. Pressing join checks the
 * inputs, initializes the video SDK with the fetched credentials, registers the join with the
 * server and then joins through the SDK. Once the SDK accepts the join, a background thread posts
 * a message every three seconds and the handler sends a heartbeat on the main thread, until mLoop
 * is cleared by a disconnect event or by destroying the screen.
 */
package com.melraren.meeting.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.gardetor.mylibrary.VInviteOptions;
import cn.gardetor.mylibrary.VJoinMeetingOptions;
import cn.gardetor.mylibrary.VMeetingError;
import cn.gardetor.mylibrary.VMeetingEvent;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VMeetingServiceListener;
import cn.gardetor.mylibrary.VSDKInitializeListener;
import cn.gardetor.mylibrary.VideoError;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.CheckMeetPwdResponse;
import com.melraren.meeting.response.CheckMeetStateResponse;
import com.melraren.meeting.response.MeetJoinResponse;
import com.melraren.meeting.ui.dialog.MeetNotStartDialog;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 非登录状态下加入会议界面
 */
public class UnloginJoinActivity extends BaseActivity implements VMeetingServiceListener {

    private static final String TAG = "UnloginJoinActivity";
    private EditText etmeetnum;
    private EditText etpassword;
    private LinearLayout llpwd;
    private View viewpwd;
    private EditText etname;
    private Button btnjoin;
    /**
     * These four values are filled from the inputs only in join(); the later server call, the SDK
     * join, the quit event and the heartbeat all reuse these copies rather than reading the fields
     * again.
     */
    private String mPwd = "";
    private String mMeetnum;
    private String mUsername = "";
    /**
     * This stays empty when the phone-state permission is refused, and the heartbeat then sends
     * the empty value.
     */
    private String mIMEI = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initEvent dereferences btnjoin and etmeetnum, which are set only in initView, so
        // initView must already have run inside super.onCreate.
        super.onCreate(savedInstanceState);
        initEvent();
        // The credentials arrive asynchronously, so a join pressed before this response lands
        // initializes the SDK with the empty defaults.
        requestNetData();
        getIMEI();
    }

    //获取IMEI
    private void getIMEI() {
        // Below Android 6.0 the permission is granted at install, so the identifier is read at
        // once; on newer versions a missing grant sends the request with code 1 and defers the
        // read to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(MainApplication.mContext, Manifest.permission.READ_PHONE_STATE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }
        }
        TelephonyManager telephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mIMEI = telephonyMgr.getDeviceId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent by getIMEI, is handled; an empty grantResults array, as for a
        // cancelled request, counts as a refusal and shows the toast.
        switch (requestCode) {
            case 1:   //请求码
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager telephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    mIMEI = telephonyMgr.getDeviceId();
                } else {
                    ToastUtil.showToast(this, "用户拒绝开启此权限！");
                }
                break;
        }

    }

    private void initEvent() {
        btnjoin.setOnClickListener(this);
        etmeetnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read and trimmed here instead of using s, so leading or trailing
                // spaces do not count toward the length.
                String meetnum = etmeetnum.getText().toString().trim();
                // Only lengths 10 and 11 query the server: typing the tenth digit sends one check
                // and the eleventh sends another, while a twelfth digit or deleting back to nine
                // hides the row and clears any typed password. Each query sets the visibility when
                // its response arrives, so the last response to arrive decides.
                if ((meetnum.length() == 10) || (meetnum.length() == 11)) {
                    checkIsNeedPwd(meetnum); //检查是否要输入密码
                } else {
                    llpwd.setVisibility(View.GONE);
                    viewpwd.setVisibility(View.GONE);
                    etpassword.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private String mMeetingId = "";
    private String mRandomString = "";
    /**
     * Set from the init response and passed to VideoSDK.initialize in join() and to
     * MainApplication.initVideoSDK in joinMeeting; they keep their old values if the init call
     * fails or returns a non-200 code.
     */
    private String mKey = "";
    private String mSecret = "";
    private String mDomain = "";

    //检测会议是否需要密码，需要输入密码时显示密码输入框
    private void checkIsNeedPwd(final String meetnum) {
        try {
            // This request only decides visibility; join() later reads that visibility to decide
            // whether an empty password is allowed.
            NetUtil.checkMeetPwd(meetnum, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckMeetPwdResponse resp = new Gson().fromJson(response, CheckMeetPwdResponse.class);
                    // A non-200 code leaves the row as it was; sub-code 100009 shows the password
                    // row and any other sub-code hides it.
                    if (resp.getCode() == 200) {
                        if (resp.getSub_code() == 100009) {
                            llpwd.setVisibility(View.VISIBLE);
                            viewpwd.setVisibility(View.VISIBLE);
                        } else {
                            llpwd.setVisibility(View.GONE);
                            viewpwd.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request land here, not ones raised later
            // inside the callback.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    private void requestNetData() {
        try {
            NetUtil.init(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AppInitResponse resp = new Gson().fromJson(response, AppInitResponse.class);
                    // Only a 200 code replaces the credentials; any other code keeps the previous
                    // values.
                    if (resp.getCode() == 200) {
                        mKey = resp.getRes().getKey();
                        mSecret = resp.getRes().getSecret();
                        mDomain = resp.getRes().getDomain();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_unlogin_join;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        etmeetnum = (EditText) findViewById(R.id.et_meetnum);
        etpassword = (EditText) findViewById(R.id.et_password);
        llpwd = (LinearLayout) findViewById(R.id.ll_pwd);
        viewpwd = findViewById(R.id.view_pwd);
        etname = (EditText) findViewById(R.id.et_name);
        btnjoin = (Button) findViewById(R.id.btn_join);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.joinmeeting));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_join:
                join();
                break;
        }
    }

    /**
     * The inputs are checked in order (number, password, name), and the first empty one stops the
     * join with its own toast. When all pass, a progress dialog opens, and each later failure path
     * dismisses it; the SDK is then initialized, and success continues to meetJoin, while any
     * other result just closes the dialog without a message.
     */
    private void join() {
        mMeetnum = etmeetnum.getText().toString().trim();
        mPwd = etpassword.getText().toString().trim();
        mUsername = etname.getText().toString().trim();
        if (TextUtils.isEmpty(mMeetnum)) {
            ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting02));
        } else if ((llpwd.getVisibility() == View.VISIBLE) && (TextUtils.isEmpty(mPwd))) {
            ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting04));
        } else if (TextUtils.isEmpty(mUsername)) {
            ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting06));
        } else {
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.joinmeeting08));
            VideoSDK videoSDK = VideoSDK.getInstance();
            videoSDK.initialize(this, mKey, mSecret, mDomain, new VSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int result, int internalErrCode) {
                    if (result == VideoError.VIDEO_ERROR_SUCCESS) {
                        meetJoin(mUsername);
                    } else {
                        ProgressDlgUtil.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The server is asked for the meeting state: a 200 with sub-code 100008 shows the not-started
     * dialog, any other 200 goes on to meetJoin, and a non-200 shows the server message. Each
     * branch either closes the progress dialog or hands it on to meetJoin.
     */
    private void attendCheck(final String name) {
        try {
            NetUtil.checkMeetState(mMeetnum, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckMeetStateResponse resp = new Gson().fromJson(response, CheckMeetStateResponse.class);
                    if (resp.getCode() == 200) {
                        if (resp.getSub_code() == 100008) {
                            meetNotStart(resp.getRes().getContent(), resp.getRes().getCreator());
                            ProgressDlgUtil.dismiss();
                        } else {
                            meetJoin(name);
                        }
                    } else {
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(UnloginJoinActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            ProgressDlgUtil.dismiss();
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
    }

    //加入会议
    private void meetJoin(final String name) {
        // The join is registered with the server using the number, password and name. onError
        // picks its toast by whether any network is available, a 200 with sub-code 100008 shows
        // the not-started dialog, any other 200 goes on to the SDK join, and a non-200 shows the
        // server message. The progress dialog stays open only on the path into joinMeeting.
        try {
            NetUtil.meetJoin(mMeetnum, mPwd, name, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ProgressDlgUtil.dismiss();
                    //判断网络状态
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    MeetJoinResponse resp = new Gson().fromJson(response, MeetJoinResponse.class);
                    if (resp.getCode() == 200) {
                        if (resp.getSub_code() == 100008) {
                            meetNotStart(resp.getRes().getContent(), resp.getRes().getCreator());
                            ProgressDlgUtil.dismiss();
                        } else {
                            joinMeeting(name);
                        }
                    } else {
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(UnloginJoinActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            ProgressDlgUtil.dismiss();
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
    }
    //加入会议
    private void joinMeeting(String name) {
        // If the SDK is no longer initialized, the dialog closes, initialization is started again
        // through MainApplication with the same credentials and an error toast appears; nothing
        // retries, so the user must press join again.
        VideoSDK videoSDK = VideoSDK.getInstance();
        if (!videoSDK.isInitialized()) {
            ProgressDlgUtil.dismiss();
            //初始化SDK
            MainApplication.initVideoSDK(mKey, mSecret, mDomain);
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
        } else {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            // The listener is added here and removed in onDestroy, so onMeetingEvent receives
            // connect and disconnect events for this join.
            meetingService.addListener(this);

            VJoinMeetingOptions opts = new VJoinMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

            // The number is stored under SP_MEETING_NO before the SDK call, so it is saved even
            // when the SDK refuses the join.
            PrefUtil.putString(UnloginJoinActivity.this, "SP_MEETING_NO", mMeetnum);

            // An empty password is passed as an empty string.
            int ret = meetingService.joinInstantMeeting(this, mMeetnum, name, TextUtils.isEmpty(mPwd)?"":mPwd, opts);
            Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
            // The heartbeat and the socket join event start only when the SDK accepts the join
            // (ret 0); a refusal closes the progress dialog and says so.
            if (ret == VMeetingError.MEETING_ERROR_SUCCESS) {
                // The flag must be set before the thread starts, because the do-while loop reads
                // it only after its first three-second sleep and post; if it were still false the
                // thread would stop after one heartbeat.
                mLoop = true;
                new TimeThread().start();
                SocketNetUtil.joinMeetingEvent(null, mMeetnum, name, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // The acknowledgement is only parsed; a missing or non-JSON first
                            // argument, or a missing code or msg, throws into the catch, where it
                            // is logged and saved to file.
                            JSONObject object = new JSONObject(args[0].toString());
                            int code = (int) object.get("code");
                            String msg = (String) object.get("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintErrorLogUtil.saveCrashInfo2File(e);
                        }
                    }
                });
            } else {
                ProgressDlgUtil.dismiss();
                ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting11));
            }
        }
    }

    private void meetNotStart(String content, String creator) {
        // Content and creator appear on two lines, and the yes button only closes the dialog.
        final MeetNotStartDialog dialog = new MeetNotStartDialog(UnloginJoinActivity.this, content + "\n" + creator);
        dialog.setYesOnclickListener(new MeetNotStartDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is adjusted after show(), on the window of the dialog now on screen.
        setDialogWindowAttr(dialog, UnloginJoinActivity.this);
    }

    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dividing before multiplying rounds down first: a 1080-pixel display gives 1080/8 = 135
        // and 135*7 = 945, and 1085 also gives 945. Only the width changes; the height stays as
        // the dialog set it.
        lp.width = (dm.widthPixels / 8) * 7;
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoSDK videoSDK = VideoSDK.getInstance();
        // getVMeetingService is reached only while the SDK is initialized, so the listener is
        // removed only then.
        if (videoSDK.isInitialized()) {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            meetingService.removeListener(this);
        }
        // No meeting event reaches this screen any more, so its heartbeat stops here.
        mLoop = false;

        // Any progress dialog left open by an unfinished join is closed so it does not outlive the
        // screen.
        ProgressDlgUtil.dismiss();
    }

    @Override
    public void onMeetingEvent(int evtID, int errCode, int internalErrCode) {
        // Events other than connecting and disconnected are ignored.
        switch (evtID){
            case VMeetingEvent.MEETING_CONNECTING:
                // Connecting ends the wait that join() started, so the progress dialog closes
                // here.
                ProgressDlgUtil.dismiss();
                break;

            case VMeetingEvent.MEETING_DISCONNECTED:
                // The heartbeat stops before the quit event is sent; the thread may still post one
                // more beat within about three seconds.
                mLoop = false;
                //离开会议，给服务器发送状态
                quitMeeting(mMeetnum, mUsername);
                break;
        }
    }

    private void quitMeeting(String meetingNo, String name) {
        // The quit socket event carries the stored number and name with the value "1"; as with the
        // join event, the acknowledgement is only parsed, and failures are logged and saved.
        SocketNetUtil.quitMeetingEvent(null, meetingNo, name, "1", new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    final JSONObject object = new JSONObject(args[0].toString());
                    int code = (int) object.get("code");
                    String msg = (String) object.get("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        });
    }

    //关闭会议
    private void endMeeting() {
        // An empty meeting number sends nothing; otherwise the server is asked to end the meeting
        // with an empty first argument, and the response is ignored.
        if(!TextUtils.isEmpty(mMeetnum)) {
            try {
                NetUtil.endMeeting("", mMeetnum, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    public class TimeThread extends Thread {
        @Override
        public void run() {
            // Each pass sleeps three seconds and then posts msgKey1, so the first heartbeat goes
            // out about three seconds after the join. Because the flag is checked only after each
            // post, clearing it can still let one more message through. An interrupt skips that
            // pass's post but still checks the flag again.
            do {
                try {
                    Thread.sleep(3000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            } while (mLoop);
        }
    }

    //发送给服务器的心跳
    private void heartBeat() {
        // Runs on the main thread through mHandler and sends the device identifier, number, "2"
        // and name; the response is ignored.
        NetUtil.heartBeat(mIMEI, mMeetnum, "2", mUsername, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {

            }
        });
    }

    private boolean mLoop;
    private final static int msgKey1 = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * heartBeat runs on the main thread; messages other than msgKey1 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //子线程标记msg.what=1
                case msgKey1:
                    heartBeat();
                    break;
            }
        }
    };
}
