/*
 * Launches the app from a launcher tap or a meeting link and routes to the guide, login or meeting
 * screens, joining or starting a video meeting straight from the link's parameters. onCreate sends
 * users who have not finished the guide to it; otherwise onStart parses the link once and branches
 * to a join path (attendByUrl, SDK initialize, join) or a start path (queryUser, startByUrl, SDK
 * initialize, start). Both paths register this activity as the meeting listener and announce the
 * meeting over the socket, and the join path also starts a three-second heartbeat thread that
 * posts to mHandler. A disconnect event stops the heartbeat and sends a quit event, while the
 * static focus and background flags decide whether the next screen opens at once or after a delay.
 */
package com.melraren.meeting.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gardetor.mylibrary.VInviteOptions;
import cn.gardetor.mylibrary.VJoinMeetingOptions;
import cn.gardetor.mylibrary.VMeetingError;
import cn.gardetor.mylibrary.VMeetingEvent;
import cn.gardetor.mylibrary.VMeetingOptions;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VMeetingServiceListener;
import cn.gardetor.mylibrary.VSDKInitializeListener;
import cn.gardetor.mylibrary.VStartMeetingOptions;
import cn.gardetor.mylibrary.VideoError;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.AttendByUrlResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.response.QueryUserResponse;
import com.melraren.meeting.response.StartByUrlResponse;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.unit.UserDetail;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.JwtUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.List;

import org.json.JSONObject;

public class StartAppActivity extends Activity implements VMeetingServiceListener {

    private static final String TAG = "StartAppActivity";
    /**
     * Meeting type passed to startInstantMeeting when this activity starts a meeting from a link.
     */
    private static final int STYPE = 99;

    /**
     * Link parameters, filled in actionFromUrl from the query keys m, p and t; mType is checked
     * again on later onStart calls to decide where to go.
     */
    private String mMeetnum;
    private String mPwd;
    private String mType;

    /**
     * True until the first onStart has run actionFromUrl, so the link is processed once;
     * startMyActivity also reads it to choose immediate or delayed navigation.
     */
    private boolean mFlag = true;

    private String pmi;

    private UserDetail user;
    private SharedPreferences settings;// 存参数
    /**
     * Server-side meeting id from a successful startByUrl, sent with the open-meeting socket event
     * in start.
     */
    private String mMeetingId;
    /**
     * Holds the device id once permission allows, but heartBeat overwrites it with the login token
     * whenever one is stored, so later heartbeats send that token.
     */
    private String mIMEI = "";

    /**
     * Keeps TimeThread looping; set true after a successful join and false on meeting disconnect
     * or onDestroy.
     */
    private boolean mLoop;
    private static final int msgKey1 = 1;;

    /**
     * Display name used in the meeting, reused for heartbeats and the quit event after the meeting
     * ends.
     */
    private String mUsername = "";

    /**
     * Created while the activity is constructed on the main thread, so it runs heartBeat there
     * each time a thread posts msgKey1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey1:
                    heartBeat();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide flag defaults to false, so a fresh install always takes the guide branch until
        // something stores true under this key.
        final boolean isFirstOpen = PrefUtil.getBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", false);
        if (!isFirstOpen) {
            final Intent intent = new Intent(StartAppActivity.this, WelcomeGuideActivity.class);
            //判断值是否为空，并获取Data数据
            if (getIntent().getData() != null) {
                // Forwards the link data so a meeting link opened before the guide is done is not
                // lost.
                intent.setData(getIntent().getData());
            }
            startActivity(intent);
            // Finishing here means onStart of this instance has no screen to route, so link
            // handling happens only when the guide is not needed.
            this.finish();
        } else {
            setContentView(R.layout.activity_start);
            getIMEI();
        }

    }

    private void getIMEI() {
        // From Android 6.0 the phone-state permission must be granted at runtime before
        // getDeviceId can be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(MainApplication.mContext, Manifest.permission.READ_PHONE_STATE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {//说明没有该权限，需要进行申请
                // Returns without a device id; mIMEI stays empty until a later call succeeds, and
                // heartBeat falls back to the login token when one is stored.
                ActivityCompat.requestPermissions(StartAppActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);//申请授权，回调onRequestPermissionsResult
                return;
            }
        }
        TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mIMEI = telephonyMgr.getDeviceId();
    }

    //通过处理链接数据实现会议加入功能
    private void actionFromUrl() {

        //判断值是否为空，并获取Data数据
        if (getIntent().getScheme() != null) {
            // The socket is connected before any meeting call so the join, open and quit events
            // emitted later have a connection to use.
            SocketNetUtil.connectToSocket();
            try {
                Uri uri = getIntent().getData();
                mType = uri.getQueryParameter("t");
                mMeetnum = uri.getQueryParameter("m");
                mPwd = uri.getQueryParameter("p");
                // Both t and m must be present; for example a link with t=j&m=123 and no p calls
                // joinMeeting with mMeetnum "123" and a null mPwd, which later calls send as "".
                if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mMeetnum)) {
                    if ("j".equals(mType)) {
                        joinMeeting();
                    }
                    else if("s".equals(mType)){
                        queryUser();
                    }
                    else {
                        enterMyApp();
                    }
                }
                else {
                    enterMyApp();
                }

            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                enterMyApp();
            }
        } else {
            enterMyApp();
        }
    }

    /**
     * Passes the background flag through and then clears it, so only the first navigation after
     * returning from the background is treated as a resume.
     */
    private void enterMyApp() {
        startMyActivity(isAppWentToBg);
        if (isAppWentToBg)
            isAppWentToBg = false;
    }

    /**
     * Waits 1.5 seconds and posts what=1, which mHandler treats as msgKey1 and so runs heartBeat.
     */
    private class StartThread extends Thread {
        public void run() {
            try {
                sleep(1500L);
            } catch (Exception e) {
                PrintErrorLogUtil.saveCrashInfo2File(e);
            }
            Message msg = new Message();
            msg.what = 1;
            StartAppActivity.this.mHandler.sendMessage(msg);

        }
    }

    /**
     * Routes on START by link data and login state and always finishes the activity afterwards.
     */
    private class UIHandler extends Handler {
        static final int START = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START: {

                    Uri uri = StartAppActivity.this.getIntent().getData();
                    if (uri != null) {
                        String rawPath = "";

                        // An empty user id counts as logged out and goes to login, even when a
                        // link is present.
                        if (StartAppActivity.this.user.getUserID().length() == 0) {

                            StartAppActivity.this.startActivity(new Intent(StartAppActivity.this.getApplication(), LoginActivity.class));
                            StartAppActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        } else {
                            String scheme = uri.getScheme();// 非必须
                            String host = uri.getHost();// 非必须

                            List<String> pathSegments = uri.getPathSegments();
                            // The first path segment is read but not used; the second becomes the
                            // meeting number, so a path /x/123 gives pmi "123", and a path with
                            // fewer than two segments throws here.
                            rawPath = pathSegments.get(0);

                            StartAppActivity.this.pmi = pathSegments.get(1);

                            StartAppActivity.this.onClickBtnJoinMeeting();
                        }
                    } else {
                        if (StartAppActivity.this.user.getUserID().length() == 0) {

                            StartAppActivity.this.startActivity(new Intent(StartAppActivity.this.getApplication(), LoginActivity.class));
                            StartAppActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        } else {
                            StartAppActivity.this.startActivity(new Intent(StartAppActivity.this.getApplication(), MeetActivity.class));
                            StartAppActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                    StartAppActivity.this.finish();
                }

                break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for the meeting's SDK credentials and, on code 200, initializes the SDK with
     * them before joining; any non-200 code or SDK failure shows a message and falls back to
     * enterMyApp.
     */
    private void joinMeeting() {
        try {
            NetUtil.attendByUrl(mMeetnum, TextUtils.isEmpty(mPwd) ? "" : mPwd, new NetRequest() {
                @Override
                public void onSuccess(String str, int id) {

                    AttendByUrlResponse response = new Gson().fromJson(str, AttendByUrlResponse.class);
                    if (response.getCode() == 200) {
                        // Initialization is asynchronous, so the join happens in the listener once
                        // the SDK reports success, not right after this call.
                        VideoSDK.getInstance().initialize(StartAppActivity.this,
                                response.getRes().getKey(),
                                response.getRes().getSecret(),
                                response.getRes().getDomain(),
                                new VSDKInitializeListener() {
                                    @Override
                                    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                                        if (errorCode == VideoError.VIDEO_ERROR_SUCCESS) {
                                            join(response.getRes().getName(), response.getRes().getKey(), response.getRes().getSecret(), response.getRes().getDomain());
                                        } else {
                                            ToastUtil.showToast(StartAppActivity.this, CommonUtil.getString(R.string.hostmeeting11));
                                            enterMyApp();
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.showToast(StartAppActivity.this, response.getMsg());
                        enterMyApp();
                    }
                }
            });
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            e.printStackTrace();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Joins the meeting once the SDK is ready, registers this activity for meeting events, and on
     * success starts the heartbeat and sends the join event over the socket.
     */
    private void join(String name, final String key, String secret, final String domain) {
        MainApplication.initVideoSDK(key, secret, domain);
        VideoSDK videoSDK = VideoSDK.getInstance();
        // If the SDK still reports uninitialized, it retries initialization, tells the user, and
        // falls back to normal navigation instead of joining.
        if (!videoSDK.isInitialized()) {
            MainApplication.initVideoSDK(key, secret, domain);
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
            enterMyApp();
        } else {
            final VMeetingService meetingService = videoSDK.getVMeetingService();

            VJoinMeetingOptions opts = new VJoinMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

            // The meeting number is saved so other screens can read which meeting the user is in.
            PrefUtil.putString(StartAppActivity.this, "SP_MEETING_NO", mMeetnum);

            PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(StartAppActivity.this);
            // A non-empty name from the saved personal profile wins over the name the server
            // returned.
            name = bean != null && !TextUtils.isEmpty(bean.getName()) ? bean.getName() : name;

            mUsername = name;

            // Registering the listener before joining makes sure the disconnect event reaches
            // onMeetingEvent, which stops the heartbeat and sends the quit event.
            meetingService.addListener(this);

            int ret = meetingService.joinInstantMeeting(this, mMeetnum, name, TextUtils.isEmpty(mPwd) ? "" : mPwd, opts);
            Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
            if (ret == VMeetingError.MEETING_ERROR_SUCCESS) {
                // Set before the thread starts because TimeThread checks it after each tick and
                // would stop after one tick if it were false.
                mLoop = true;
                new TimeThread().start();
                LoginResponse.ResBean loginBean = UserInfoManager.getLoginInfo(StartAppActivity.this);
                // The login token is sent when one is saved, otherwise null; the acknowledgement
                // is only parsed and failures are logged.
                SocketNetUtil.joinMeetingEvent(loginBean == null ? null : loginBean.getToken(), mMeetnum, name, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            int code = (int) jsonObject.get("code");
                            String msg = (String) jsonObject.get("msg");

                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintErrorLogUtil.saveCrashInfo2File(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Start path for links with t=s: looks up the meeting owner's token, saves a login token
     * rebuilt from it, then asks the server to start the meeting.
     */
    private void queryUser() {
        try {
            NetUtil.queryUser(mMeetnum, new NetRequest() {
                @Override
                public void onSuccess(String str, int id) {
                    QueryUserResponse response = new Gson().fromJson(str, QueryUserResponse.class);
                    if (response.getCode() == 200) {
                        // The account and password are read out of the user token and turned into
                        // a fresh token stored under SP_TOKEN.
                        String account = JwtUtil.getAccount(response.getRes().getUser_token());
                        String password = JwtUtil.getPassword(response.getRes().getUser_token());
                        PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", JwtUtil.getToken(account, password));
                        // The numeric time from the response is passed on as text for the
                        // startByUrl request.
                        startMeeting(response.getRes().getUser_token(), response.getRes().getSign(), String.valueOf(response.getRes().getTime()));
                    } else {
                        ToastUtil.showToast(StartAppActivity.this, response.getMsg());
                        enterMyApp();
                    }
                }
            });
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            e.printStackTrace();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Requests the start of the meeting, keeps its id and login string, then initializes the SDK
     * with the meeting's credentials and hands off to start once that succeeds.
     */
    private void startMeeting(String userToken, String sign, String time) {
        try {
            NetUtil.startByUrl(mMeetnum, userToken, sign, time, new NetRequest() {
                @Override
                public void onSuccess(String str, int id) {
                    StartByUrlResponse response = new Gson().fromJson(str, StartByUrlResponse.class);
                    if (response.getCode() == 200) {
                        // Saved before initialization so start can include the id in the
                        // open-meeting socket event.
                        mMeetingId = response.getRes().getMeeting().getId();

                        PrefUtil.putString(MainApplication.getContext(), "SP_USER_LOGIN", response.getRes().getLogin_str());
                        VideoSDK.getInstance().initialize(StartAppActivity.this,
                                response.getRes().getMeeting().getKey(),
                                response.getRes().getMeeting().getSecret(),
                                response.getRes().getMeeting().getDomain(),
                                new VSDKInitializeListener() {
                                    @Override
                                    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                                        if (errorCode == VideoError.VIDEO_ERROR_SUCCESS) {
                                            StartByUrlResponse.ResBean.UserBean userBean = response.getRes().getUser();
                                            StartByUrlResponse.ResBean.MeetingBean meetingBean = response.getRes().getMeeting();
                                            // The user token is passed as the userId argument, and
                                            // the numeric personal meeting number is converted to
                                            // text for use as the meeting number.
                                            start(meetingBean.getKey(),
                                                    meetingBean.getSecret(),
                                                    meetingBean.getDomain(),
                                                    meetingBean.getSource_id(),
                                                    meetingBean.getSource_token(),
                                                    String.valueOf(meetingBean.getSource_pmi()),
                                                    userBean.getToken(),
                                                    userBean.getName()
                                            );
                                        } else {
                                            ToastUtil.showToast(StartAppActivity.this, CommonUtil.getString(R.string.hostmeeting11));
                                            enterMyApp();
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.showToast(StartAppActivity.this, response.getMsg());
                        enterMyApp();
                    }
                }
            });
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            e.printStackTrace();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Starts the meeting as host with the source id, token and meeting number; on success it emits
     * the open-meeting event, otherwise it opens the meeting screen and finishes.
     */
    private void start(String key, String secret, String domain, String sourceId, String sourceToken, String meetingNo, final String userId, final String name) {
        VideoSDK videoSDK = VideoSDK.getInstance();
        // With the SDK uninitialized, it retries initialization, tells the user, and goes straight
        // to the meeting screen instead of returning to the link flow.
        if (!videoSDK.isInitialized()) {
            MainApplication.initVideoSDK(key, secret, domain);
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
            IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
            finish();
        } else {
            final VMeetingService meetingService = videoSDK.getVMeetingService();

            mUsername = name;

            // Registered before starting so a later disconnect reaches onMeetingEvent and triggers
            // the quit event.
            meetingService.addListener(this);

            VStartMeetingOptions opts = new VStartMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

            PrefUtil.putString(StartAppActivity.this, "SP_MEETING_NO", mMeetnum);

            // Unlike join, this path does not start TimeThread, so no heartbeats are sent for
            // meetings started from a link.
            int ret = meetingService.startInstantMeeting(this, sourceId, sourceToken, meetingNo, STYPE, opts, name);
            if (ret == VMeetingError.MEETING_ERROR_SUCCESS) {

                // Sends the user token, the server meeting id from startMeeting and the link
                // meeting number; the acknowledgement is only parsed and failures are logged.
                SocketNetUtil.openMeetingEvent(userId, mMeetingId, mMeetnum, name, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            int code = (int) jsonObject.get("code");
                            String msg = (String) jsonObject.get("msg");

                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintErrorLogUtil.saveCrashInfo2File(e);
                        }
                    }
                });

            } else {
                ToastUtil.showToast(StartAppActivity.this, CommonUtil.getString(R.string.hostmeeting10));
                IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
                finish();
            }

            Log.i(TAG, "onClickBtnStartMeeting, ret=" + ret);
        }
    }

    /**
     * Sends the quit event with the login token (or null), meeting number and name, then
     * disconnects the socket right after emitting.
     */
    private void quitMeeting(String meetingNo, String name) {
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(StartAppActivity.this);
        SocketNetUtil.quitMeetingEvent(bean == null ? null : bean.getToken(), meetingNo, name, "1", new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    int code = (int) jsonObject.get("code");
                    String msg = (String) jsonObject.get("msg");

                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        });
        SocketNetUtil.disconnectSocket();
    }


    /**
     * Opens the meeting screen at once for a logged-in user, otherwise opens login after a
     * two-second delay.
     */
    private void startMyActivity() {
        boolean isUserLogin = PrefUtil.getBoolean(MainApplication.getContext(), "SP_IS_USER_LOGIN", false);
        if (isUserLogin) {
            IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
            finish();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.startActivity(StartAppActivity.this, LoginActivity.class);
                    StartAppActivity.this.finish();
                    StartAppActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_static);
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Only the disconnect event is handled; other events are just logged.
     */
    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        Log.i(TAG, "Evennt=" + meetingEvent + " errCode=" + errorCode + "  InErrorCode=" + internalErrorCode);
        switch (meetingEvent) {
            case VMeetingEvent.MEETING_DISCONNECTED:
                // Clearing mLoop first lets the heartbeat thread stop at its next check before the
                // quit event is sent.
                mLoop = false;
                quitMeeting(mMeetnum, mUsername);
                break;
        }
    }

    /**
     * The listener is removed only when the SDK is initialized, since getVMeetingService is only
     * called on an initialized SDK here.
     */
    protected void onDestroy() {
        VideoSDK videoSDK = VideoSDK.getInstance();
        if (videoSDK.isInitialized()) {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            meetingService.removeListener(this);
        }
        // Stops the heartbeat thread so it does not keep posting after the activity is gone.
        mLoop = false;
        super.onDestroy();
    }


    /**
     * Posts msgKey1 to mHandler every three seconds; because the check follows the post, at least
     * one heartbeat is sent, and one more can follow if mLoop turns false during a sleep.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(3000);// 线程暂停3秒，单位毫秒
                    Message msg = new Message();
                    msg.what = msgKey1;// 消息(一个整型值)
                    mHandler.sendMessage(msg);// 每隔3秒发送一个msg给mHandler
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            } while (mLoop);// mLoop为true时一直执行
        }
    }

    /**
     * Checks that pmi is non-empty and that the SDK is initialized, showing a toast for either
     * failure, and builds meeting options without invite.
     */
    public void onClickBtnJoinMeeting() {
        String meetingNo = this.pmi.trim();
        if (meetingNo.length() == 0) {
            Toast.makeText(this, "You need to enter a meeting number which you want to join.", Toast.LENGTH_LONG).show();
        } else {
            VideoSDK videoSDK = VideoSDK.getInstance();
            if (!videoSDK.isInitialized()) {
                Toast.makeText(this, "VideoSDK has not been initialized successfully" + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
            } else {
                VMeetingService meetingService = videoSDK.getVMeetingService();
                VMeetingOptions opts = new VMeetingOptions();
                opts.no_driving_mode = true;
                opts.no_invite = true;
            }
        }
    }

    /**
     * Shared across instances: isAppWentToBg is set in onStop when the window had lost focus, and
     * enterMyApp reads and clears it.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;

    /**
     * Logged-in users coming back from the background while mFlag is still true open the meeting
     * screen at once; every other case waits 1.5 seconds, and users who are not logged in go to
     * login.
     */
    private void startMyActivity(boolean isFromBackstage) {
        boolean isUserLogin = PrefUtil.getBoolean(MainApplication.mContext, "SP_IS_USER_LOGIN", false);
        if (isUserLogin) {
            // mFlag is true only during the first onStart's link handling, so callbacks from
            // network or SDK results that arrive later take the delayed branch.
            if (isFromBackstage && mFlag) {
                IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
                        StartAppActivity.this.finish();
                        StartAppActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_static);
                    }
                }, 1500L);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.startActivity(StartAppActivity.this, LoginActivity.class);
                    StartAppActivity.this.finish();
                    StartAppActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_static);
                }
            }, 1500L);
        }
    }

    /**
     * Back presses are ignored so the user cannot leave before routing finishes.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start processes the link; later starts, for example after leaving the meeting
        // UI, route without processing it again.
        if (mFlag) {
            actionFromUrl();
            mFlag = false;
        } else {
            // After a meeting started from a link, the user lands on the meeting screen; otherwise
            // normal routing runs again.
            if ("s".equals(mType)) {
                IntentUtil.startActivity(StartAppActivity.this, MeetActivity.class);
                finish();
            } else {
                enterMyApp();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Losing window focus before stopping is taken as the app going to the background, which
        // makes the next enterMyApp route immediately.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // When a back press caused the focus loss, the window is still marked as focused so the
        // following onStop does not count as going to the background.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends one heartbeat for the current meeting with the login token when stored, otherwise the
     * device id, plus the meeting number, the fixed type "2" and the meeting name; the response is
     * ignored.
     */
    private void heartBeat() {
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(StartAppActivity.this);
        if (bean != null && !TextUtils.isEmpty(bean.getToken())) {
            mIMEI = bean.getToken();
        }
        NetUtil.heartBeat(mIMEI, mMeetnum, "2", mUsername,new NetRequest() {
            @Override
            public void onSuccess(String str, int id) {
            }
        });
    }
}
