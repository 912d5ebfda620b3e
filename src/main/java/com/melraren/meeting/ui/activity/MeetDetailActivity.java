/*
 * Shows one booked meeting, fetched by the "ID" intent extra, and lets the user start it, cancel
 * it, change its start time and duration, or share it. onCreate binds the views, wires the clicks,
 * then asks the server for the user type and the meeting detail. The detail response fills the
 * text rows, the option rows, the share fields and the hour labels, and it reveals share, edit and
 * the bottom button only when the type is 1. mTimeType decides whether that button starts the
 * meeting through VideoSDK or removes the reservation, and edit mode swaps the read-only time row
 * for pickers whose values saveData sends back. While a meeting runs, this activity is the
 * VMeetingServiceListener: its events dismiss the progress dialog, disable the button, and on
 * disconnect notify the socket server and close. EventBus posts tell other screens to refresh when
 * this one closes.
 */
package com.melraren.meeting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.gardetor.mylibrary.StartMeetingCallback;
import cn.gardetor.mylibrary.VInviteOptions;
import cn.gardetor.mylibrary.VMeetingEvent;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VMeetingServiceListener;
import cn.gardetor.mylibrary.VStartMeetingOptions;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.bean.ShareContentBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.CheckUserTypeResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.MeetDetailEditResponse;
import com.melraren.meeting.response.MeetDetailResponse;
import com.melraren.meeting.response.MeetingRemoveResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
import com.melraren.meeting.ui.dialog.MeetOccupyDialog;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.utils.ClipboardUtil;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.DateUtils;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.google.gson.Gson;
import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;
import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;

import io.socket.client.Ack;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 预约详情页面
 */

public class MeetDetailActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener, VMeetingServiceListener {

    /**
     * Passed unchanged as the fifth argument of VMeetingService.startMeeting; nothing else here
     * reads it.
     */
    private static final int STYPE = 99;
    /**
     * Rebuilt on every tap of ll_start2, so the picker limits always follow the current tvstart2
     * text and today's date.
     */
    private TimePickerDialog mTimePickDialog;
    private TextView tvcanceledit;
    private TextView tvsave;
    private ImageButton ibreturn;
    private ImageButton ibedit;
    private ImageButton ibshare;
    private TextView tvmeetnum;
    private TextView tvpwd;
    /**
     * The *1 views make up the read-only time row (lltime1) and the *2 views the editable row
     * (lltime2). The detail response writes the same text into both pairs, and only the *2 pair is
     * changed by the pickers.
     */
    private TextView tvstart1;
    private TextView tvduration1;
    private LinearLayout lltime1;
    private TextView tvstart2;
    private LinearLayout llstart2;
    private TextView tvduration2;
    private LinearLayout llduration2;
    private LinearLayout lltime2;
    private TextView tvroomnum;
    private TextView tvloop;
    private View viewloopenddate;
    private LinearLayout llloopenddate;
    private TextView tvloopenddate;
    private TextView tvname;
    private View viewh323;
    private LinearLayout llh323;
    private TextView tvh323;
    private View viewstore;
    private LinearLayout llstore;
    private TextView tvstore;
    private View viewcmr;
    private LinearLayout llcmr;
    private TextView tvcmr;
    private View viewtelconf;
    private LinearLayout lltelconf;
    private TextView tvtelconf;
    private View viewfixed;
    private LinearLayout llfixed;
    private TextView tvfixed;
    private TextView tvjbh;
    private View viewlive;
    private LinearLayout lllive;
    private TextView tvlive;
    private View viewwebinar;
    private LinearLayout llwebinar;
    private TextView tvwebinar;
    /**
     * Its label and its action both follow mTimeType, and it stays hidden until a type 1 detail
     * response arrives.
     */
    private Button btnfinish;

    /**
     * Reservation id taken from the launching intent's "ID" extra and used for the detail, update
     * and remove requests; the video SDK gets mMeetingId instead.
     */
    private String mId;
    private String mStartTime = "";
    private String mDuration = "";
    /**
     * Filled from the detail response, and passed to VMeetingService.startMeeting and to the
     * socket open notice.
     */
    private String mMeetingId = "";
    /**
     * Filled from the detail response and combined by getShareContent into mShareText; they stay
     * empty strings until that response arrives.
     */
    private String mShareLink = "";
    private String mTelNo = "";
    private String mShareIp = "";
    private String mShareSip = "";
    private String mShareTitle = "";
    private String mShareStartTime = "";
    private String mShareText = "";
    /**
     * Unlike the share fields above, these two start as null until the detail response sets them.
     */
    private String mShareH323;
    private String mSharePwd;
    /**
     * 会议号
     */
    private String mMeetnum;
    /**
     * Labels for the hour wheel, one per entry of the response's time list, each suffixed with the
     * meetdetail10 string; picker index i maps to mHours[i].
     */
    private String[] mHours;

    /**
     * Comes from the detail response. The value 1 makes btn_finish start the meeting and blocks
     * editing; any other value makes the button cancel the reservation and allows editing.
     */
    private int mTimeType;

    //分享布局
    private TextView tvWechat;
    /**
     * Found again in the share sheet each time showBottomDialog inflates it; their clicks land in
     * onClick.
     */
    private TextView tvQQ;
    private TextView tvCopy;
    private TextView tvCancel;

    /**
     * Views of the duration sheet, found again on each selectDuration call.
     */
    private TextView dialogTvTitle;
    private TextView dialogTvSure;
    private TextView dialogTvCancel;
    private NumberPicker dialogNpHour;
    private NumberPicker dialogNpMinute;
    /**
     * mBottomSheetDialog is the share sheet, and its dismiss listener resets it to null. mBSDialog
     * is the duration sheet and keeps its last instance.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetDialog mBSDialog;
    /**
     * Minute labels for 0 and 30, each with the meetdetail11 suffix, built in
     * initDurationNumberPicker.
     */
    private String[] mMinutes;

    /**
     * Set from the user-type check in requestNetData when it returns code 200.
     */
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached and before requestNetData's callbacks
        // write into them.
        setContentView(R.layout.activity_meet_detail);

        initView();
        handleUserInput();
        requestNetData();
    }

    /**
     * Issues two requests, user type first and then detail, without waiting for the first to
     * answer. Each callback acts only on code 200 and otherwise toasts the server's msg. saveData
     * calls this again after a successful save to reload the screen.
     */
    private void requestNetData() {
        //确认用户类型
        try {
            // The check only records mUserType; it changes nothing on screen except a toast on
            // failure.
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    if (resp.getCode() == 200) {
                        mUserType = resp.getRes();
                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Failures while issuing the request are logged to file, and a generic server-error
            // toast is shown through the application context.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }

        //设置当前的会议id
        mId = getIntent().getExtras().getString("ID");

        // mId has just been read from the "ID" extra; getExtras() returns null for an intent
        // without extras, so the launching screen has to supply it.
        try {
            NetUtil.meetingDetail(mId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetDetailResponse resp = new Gson().fromJson(response, MeetDetailResponse.class);
                    if (resp.getCode() == 200) {
                        //分享的内容
                        mShareLink = resp.getRes().getLink();
                        // The phone number, h323 ip, sip, title, start time and link stored here
                        // end up in the share text built by getShareContent.
                        mTelNo = resp.getRes().getTel_meeting_number();//会议的电话号码
                        mShareIp = resp.getRes().getH323_ip();
                        mShareSip = resp.getRes().getSip();
                        mShareTitle = resp.getRes().getTitle();
                        mShareStartTime = resp.getRes().getStart_time();
                        mShareH323 = resp.getRes().getH323();
                        mMeetnum = resp.getRes().getMeeting_number();

                        // The meeting number shown here is also kept in mMeetnum, which later goes
                        // to preferences, the socket notices and the share text.
                        tvmeetnum.setText(resp.getRes().getMeeting_number());
                        // An empty or null password is shown as the nothave string instead.
                        mSharePwd = resp.getRes().getPassword();
                        tvpwd.setText(TextUtils.isEmpty(mSharePwd) ? CommonUtil.getString(R.string
                                .nothave) : mSharePwd);
                        tvstart1.setText(resp.getRes().getStart_time());
                        tvstart2.setText(resp.getRes().getStart_time());
                        // Duration arrives as minutes and is shown as hours plus minutes; for
                        // example 90 becomes 1 + meetdetail10 + 30 + meetdetail11.
                        tvduration1.setText(minute2HourMinute(String.valueOf(resp.getRes().getDuration())));
                        tvduration2.setText(minute2HourMinute(String.valueOf(resp.getRes().getDuration())));
                        tvroomnum.setText(resp.getRes().getRoom_capacity());
                        tvloop.setText(ProjectUtil.loopCastById(resp.getRes().getLoop()));
                        // Because the comparison is "0".equals(loop), a null loop value also
                        // counts as "not 0" and shows the end-date row.
                        if (!"0".equals(resp.getRes().getLoop())) { //不等于一次性预约，则显示loopenddate
                            viewloopenddate.setVisibility(View.VISIBLE);
                            llloopenddate.setVisibility(View.VISIBLE);
                            tvloopenddate.setText(resp.getRes().getLoop_end_time());
                        }
                        tvname.setText(resp.getRes().getName());

                        // mMeetingId is the id given to the video SDK when starting, while mId
                        // stays the reservation id for this app's own requests.
                        mMeetingId = resp.getRes().getMeeting_id();
                        mTimeType = resp.getRes().getTime_type();
                        setMeetingOptions(resp.getRes());

                        // The button label matches what onClick does with the button: start for
                        // time type 1, cancel otherwise.
                        if (1 == mTimeType) {
                            btnfinish.setText(CommonUtil.getString(R.string.meetdetail13));
                        } else {
                            btnfinish.setText(CommonUtil.getString(R.string.meetdetail09));
                        }

                        // One label per allowed hour from the response's time list; for a list of
                        // 0, 1 and 2 there are three labels, and picker index 2 maps to the third.
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {
                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }

                        // Only type 1 reveals share, finish and edit; other types leave them
                        // hidden as initView set them. Edit mode and the duration picker can
                        // therefore only be reached after mHours is filled.
                        if (resp.getRes().getType() == 1) {
                            ibshare.setVisibility(View.VISIBLE);
                            btnfinish.setVisibility(View.VISIBLE);
                            ibedit.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }

    }

    /**
     * Maps each option flag string to its row. "0" shows the divider and row with the close text,
     * and "1" shows them with the open text. Any other value, including the empty last branch and
     * null, leaves the row as the layout defines it.
     */
    private void setMeetingOptions(final MeetDetailResponse.ResBean bean) {

        if ("0".equals(bean.getH323())) {  //关闭
            viewh323.setVisibility(View.VISIBLE);
            llh323.setVisibility(View.VISIBLE);
            tvh323.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getH323())) { //开启
            viewh323.setVisibility(View.VISIBLE);
            llh323.setVisibility(View.VISIBLE);
            tvh323.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getH323())) { //不显示

        }

        if ("0".equals(bean.getStorage())) {  //关闭
            viewstore.setVisibility(View.VISIBLE);
            llstore.setVisibility(View.VISIBLE);
            tvstore.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getStorage())) { //开启
            viewstore.setVisibility(View.VISIBLE);
            llstore.setVisibility(View.VISIBLE);
            tvstore.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getStorage())) { //不显示

        }

        if ("0".equals(bean.getCmr())) {  //关闭
            viewcmr.setVisibility(View.VISIBLE);
            llcmr.setVisibility(View.VISIBLE);
            tvcmr.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getCmr())) { //开启
            viewcmr.setVisibility(View.VISIBLE);
            llcmr.setVisibility(View.VISIBLE);
            tvcmr.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getCmr())) { //不显示

        }

        if ("0".equals(bean.getTel_meeting())) {  //关闭
            viewtelconf.setVisibility(View.VISIBLE);
            lltelconf.setVisibility(View.VISIBLE);
            tvtelconf.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getTel_meeting())) { //开启
            viewtelconf.setVisibility(View.VISIBLE);
            lltelconf.setVisibility(View.VISIBLE);
            tvtelconf.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getTel_meeting())) { //不显示

        }

        if ("0".equals(bean.getFixed_metting())) {  //关闭
            viewfixed.setVisibility(View.VISIBLE);
            llfixed.setVisibility(View.VISIBLE);
            tvfixed.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getFixed_metting())) { //开启
            viewfixed.setVisibility(View.VISIBLE);
            llfixed.setVisibility(View.VISIBLE);
            tvfixed.setText(CommonUtil.getString(R.string.open));
        } else if ("3".equals(bean.getFixed_metting())) { //不显示

        }

        // The advance flag only sets tvjbh's text and changes no visibility; "2" reads the same as
        // "0".
        if ("0".equals(bean.getAdvance())) {  //关闭
            tvjbh.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getAdvance())) { //开启
            tvjbh.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getAdvance())) {
            tvjbh.setText(CommonUtil.getString(R.string.close));
        }

        //直播
        if ("0".equals(bean.getLive())) {  //关闭
            viewlive.setVisibility(View.VISIBLE);
            lllive.setVisibility(View.VISIBLE);
            tvlive.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getLive())) { //开启
            viewlive.setVisibility(View.VISIBLE);
            lllive.setVisibility(View.VISIBLE);
            tvlive.setText(CommonUtil.getString(R.string.open));

            // Only when live is "1" does the row get a trailing arrow drawable and become
            // clickable. bean is final so that the click listener can read its live addresses
            // later.
            tvlive.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sz_gdan, 0);
            lllive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The four live address fields travel to LiveAddressActivity under these fixed
                    // bundle keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("live_rtmp", bean.getLive_rtmp());
                    bundle.putString("live_stream_key", bean.getLive_stream_key());
                    bundle.putString("live_player_url", bean.getLive_player_url());
                    bundle.putString("live_set_url", bean.getLive_set_url());
                    IntentUtil.startActivityWithExtra(MeetDetailActivity.this, bundle, LiveAddressActivity
                            .class);
                }
            });
        } else if ("2".equals(bean.getLive())) { //不显示

        }

        if ("0".equals(bean.getWebinar())) {  //关闭
            viewwebinar.setVisibility(View.VISIBLE);
            llwebinar.setVisibility(View.VISIBLE);
            tvwebinar.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getWebinar())) { //开启
            viewwebinar.setVisibility(View.VISIBLE);
            llwebinar.setVisibility(View.VISIBLE);
            tvwebinar.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getWebinar())) { //不显示

        }
    }

    /**
     * Splits a minute count into whole hours and remaining minutes: 45 gives 45 + meetdetail11,
     * and 120 gives 2 + meetdetail10 + 0 + meetdetail11. timeToMinute parses this same format
     * back, and a non-numeric input makes parseInt throw NumberFormatException.
     */
    private String minute2HourMinute(String s) {
        int time = Integer.parseInt(s);
        int hour = time / 60;
        int minute = time % 60;
        return hour == 0 ? (minute + CommonUtil.getString(R.string.meetdetail11))
                :
                (hour + CommonUtil.getString(R.string.meetdetail10) + minute + CommonUtil.getString(R
                        .string.meetdetail11));
    }

    /**
     * Binds every view and sets the starting state: read-only time row visible, editable row
     * hidden, and edit, share and finish hidden until the detail response reveals them.
     */
    private void initView() {
        tvcanceledit = findViewById(R.id.tv_canceledit);
        tvsave = findViewById(R.id.tv_save);
        ibreturn = findViewById(R.id.ib_return);
        ibedit = findViewById(R.id.ib_edit);
        ibshare = findViewById(R.id.ib_share);
        tvmeetnum = findViewById(R.id.tv_meetnum);
        tvpwd = findViewById(R.id.tv_pwd);
        tvstart1 = findViewById(R.id.tv_start1);
        tvduration1 = findViewById(R.id.tv_duration1);
        lltime1 = findViewById(R.id.ll_time1);
        tvstart2 = findViewById(R.id.tv_start2);
        llstart2 = findViewById(R.id.ll_start2);
        tvduration2 = findViewById(R.id.tv_duration2);
        llduration2 = findViewById(R.id.ll_duration2);
        lltime2 = findViewById(R.id.ll_time2);
        tvroomnum = findViewById(R.id.tv_roomnum);
        tvloop = findViewById(R.id.tv_loop);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = findViewById(R.id.ll_loopenddate);
        tvloopenddate = findViewById(R.id.tv_loopenddate);
        tvname = findViewById(R.id.tv_name);
        viewh323 = findViewById(R.id.view_h323);
        llh323 = findViewById(R.id.ll_h323);
        tvh323 = findViewById(R.id.tv_h323);
        viewstore = findViewById(R.id.view_store);
        llstore = findViewById(R.id.ll_store);
        tvstore = findViewById(R.id.tv_store);
        viewcmr = findViewById(R.id.view_cmr);
        llcmr = findViewById(R.id.ll_cmr);
        tvcmr = findViewById(R.id.tv_cmr);
        viewtelconf = findViewById(R.id.view_telconf);
        lltelconf = findViewById(R.id.ll_telconf);
        tvtelconf = findViewById(R.id.tv_telconf);
        viewfixed = findViewById(R.id.view_fixed);
        llfixed = findViewById(R.id.ll_fixed);
        tvfixed = findViewById(R.id.tv_fixed);
        tvjbh = findViewById(R.id.tv_jbh);
        viewlive = findViewById(R.id.view_live);
        lllive = findViewById(R.id.ll_live);
        tvlive = findViewById(R.id.tv_live);
        viewwebinar = findViewById(R.id.view_webinar);
        llwebinar = findViewById(R.id.ll_webinar);
        tvwebinar = findViewById(R.id.tv_webinar);
        btnfinish = findViewById(R.id.btn_finish);

        lltime1.setVisibility(View.VISIBLE);
        lltime2.setVisibility(View.GONE);
        ibedit.setVisibility(View.GONE);
        ibshare.setVisibility(View.GONE);
        btnfinish.setVisibility(View.GONE);
    }

    /**
     * Only views on the main layout are wired here; the share-sheet and duration-sheet views
     * attach this listener when their dialogs are built.
     */
    private void handleUserInput() {
        tvcanceledit.setOnClickListener(this);
        tvsave.setOnClickListener(this);
        ibreturn.setOnClickListener(this);
        ibedit.setOnClickListener(this);
        ibshare.setOnClickListener(this);
        llstart2.setOnClickListener(this);
        llduration2.setOnClickListener(this);
        btnfinish.setOnClickListener(this);
    }

    /**
     * Single dispatcher, switched on view id, for the main screen and both bottom sheets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_return:
                // Posting EVENTBUS_MEETRESERVE before finishing lets subscribers refresh the
                // reservation list; onBackPressed posts the same event.
                EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
                finish();
                break;
            case R.id.tv_wechat:
                wechatShare1();
                break;
            case R.id.tv_qq:
                qqShare1();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            case R.id.tv_cancel:
                // The share-sheet field is null once that sheet is dismissed, so this check skips
                // a sheet that is no longer open.
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                break;
            case R.id.tv_dialog_cancel:
                if (mBSDialog != null) {
                    mBSDialog.dismiss();
                }
                break;
            // The same button starts the meeting for time type 1 and cancels the reservation
            // otherwise, matching the label set in requestNetData.
            case R.id.btn_finish:
                if (1 == mTimeType) {
                    startMeeting(mMeetingId);
                } else {
                    cancelMeeting();
                }
                break;
            case R.id.tv_canceledit:
                finishEdit();
                break;
            case R.id.tv_save:
                saveData();
                break;
            case R.id.ib_edit:
                //预定的会议才能修改
                if (1 == mTimeType) {
                    ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.meetdetail14));
                } else {
                    goEdit();
                }
                break;
            case R.id.ib_share:
                showBottomDialog();
                break;
            case R.id.ll_start2:
                showTimePickDialog();
                break;
            case R.id.ll_duration2:
                selectDuration();
                break;
            default:
                break;
        }
    }

    /**
     * 开始会议
     *
     * @param meetingId
     */
    private void startMeeting(final String meetingId) {
        // The progress dialog shown here is dismissed on the uninitialised-SDK path, on start
        // failure, on the MEETING_CONNECTING event in onMeetingEvent, or in onDestroy.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
        VideoSDK videoSDK = VideoSDK.getInstance();
        // If the SDK is not ready, it is initialised from the stored app-init key, secret and
        // domain, and the method returns after a toast; the user then taps the button again to
        // start.
        if (!videoSDK.isInitialized()) {
            AppInitResponse.ResBean bean = UserInfoManager.getAppInit(this);
            MainApplication.initVideoSDK(bean.getKey(), bean.getSecret(), bean.getDomain());
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig
                    .ERRORS, Toast.LENGTH_LONG)
                    .show();
            ProgressDlgUtil.dismiss();
            return;
        }

        VMeetingService meetingService = videoSDK.getVMeetingService();
        // Registers this activity for meeting events; onDestroy removes it under the same
        // isInitialized condition.
        meetingService.addListener(this);

        VStartMeetingOptions opts = new VStartMeetingOptions();
        opts.no_driving_mode = true;
        opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

        PrefUtil.putString(this, "SP_MEETING_NO", mMeetnum);

        final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
        final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);

        // The display name passed to the SDK is the profile name, or an empty string when no
        // profile is stored; the socket notice below falls back to the device model instead.
        meetingService.startMeeting(this, MyConstant.URL_PRE_DEV, MainApplication.getUserParams(), meetingId,
                STYPE, (personalInfo == null ? "" : personalInfo.getName()), opts, new StartMeetingCallback() {

                    @Override
                    public void startOnSuccess() {

                        // After a successful start, the server is told over the socket which
                        // meeting this user opened, using the login token, the SDK meeting id and
                        // the meeting number.
                        SocketNetUtil.openMeetingEvent(bean.getToken(), meetingId, (mMeetnum),
                                personalInfo == null ? Build.MODEL : personalInfo.getName(), new
                                        Ack() {
                                            @Override
                                            public void call(Object... args) {
                                                // The first ack argument is parsed as JSON for its
                                                // code and msg. A parse or cast failure, or an empty
                                                // args array, is caught and logged to file rather
                                                // than thrown.
                                                try {
                                                    JSONObject object = new JSONObject(args[0].toString());
                                                    int code = (int) object.get("code");
                                                    String msg = (String) object.get("msg");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    PrintErrorLogUtil.saveCrashInfo2File(e);
                                                }

                                            }
                                        });
                    }

                    @Override
                    public void startOnFailed() {
                        ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string
                                .hostmeeting10));
                        ProgressDlgUtil.dismiss();
                    }
                });
    }

    /**
     * Builds a new duration sheet on each tap, with both pickers starting at index 0 rather than
     * at the current duration. Cancel is handled in onClick under tv_dialog_cancel, while confirm
     * is handled by the inline listener.
     */
    private void selectDuration() {
        mBSDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mBSDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        dialogTvTitle = view.findViewById(R.id.tv_dialog_title);
        dialogTvSure = view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = view.findViewById(R.id.tv_dialog_cancel);
        dialogNpHour = view.findViewById(R.id.np_dialog_hour);
        dialogNpMinute = view.findViewById(R.id.np_dialog_minute);


        initDurationNumberPicker();

        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = dialogNpHour.getValue();
                int minute = dialogNpMinute.getValue();
                // Picker values are indexes into the label arrays, so hour 1 and minute 1 give
                // mHours[1] + mMinutes[1]. The text is only displayed here; saveData converts it
                // to minutes with timeToMinute.
                tvduration2.setText(mHours[hour] + mMinutes[minute]);
                mBSDialog.dismiss();
            }
        });

        mBSDialog.setContentView(view);
        mBSDialog.show();
    }

    /**
     * Relies on mHours from the detail response. The hour wheel covers its indexes 0 to length -
     * 1, and setDisplayedValues swaps the numbers for the labels.
     */
    private void initDurationNumberPicker() {
        //时
        dialogNpHour.setDisplayedValues(mHours);
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        dialogNpHour.setValue(0);
        dialogNpHour.setWrapSelectorWheel(false);
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values
        // can only be scrolled, not typed.
        dialogNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(dialogNpHour);

        //分
        mMinutes = new String[]{0 + CommonUtil.getString(R.string.meetdetail11), 30 +
                CommonUtil.getString(R.string.meetdetail11)};
        // Only two minute steps exist, 0 and 30, so every chosen duration is the hour label plus
        // either nothing or half an hour.
        dialogNpMinute.setDisplayedValues(mMinutes);
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        dialogNpMinute.setValue(0);
        dialogNpMinute.setWrapSelectorWheel(false);
        dialogNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(dialogNpMinute);

    }

    /**
     * Removes the reservation by mId. On code 200 it toasts the server's res text, posts
     * EVENTBUS_MEETRESERVE so the list can refresh, and closes the screen; any other code only
     * toasts msg.
     */
    private void cancelMeeting() {
        try {
            NetUtil.meetingRemove(mId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingRemoveResponse resp = new Gson().fromJson(response, MeetingRemoveResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getRes());
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
                        finish();
                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Sends the edited start time and duration. A duration equal to 0 + meetdetail10 + 0 +
     * meetdetail11, which is zero hours and zero minutes from the picker, is rejected with a toast
     * and nothing is sent.
     */
    private void saveData() {
        final String starttime = tvstart2.getText().toString().trim();
        final String duration = tvduration2.getText().toString().trim();
        String temp = 0 + CommonUtil.getString(R.string.meetdetail10) + 0 + CommonUtil.getString(R
                .string.meetdetail11);

        // A duration still in the minutes-only form from the detail, such as 45 + meetdetail11,
        // never equals temp and passes this check.
        if (temp.equals(duration)) {
            ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.meetdetail12));
        } else {
            mStartTime = starttime;
            // Converts the label back to minutes, for example 1 + meetdetail10 + 30 + meetdetail11
            // becomes "90"; mStartTime and mDuration keep the last submitted values.
            mDuration = timeToMinute(duration);

            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));

            try {
                NetUtil.meetingUpdateInfo(mId, mStartTime, mDuration, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {

                        final MeetDetailEditResponse resp = new Gson().fromJson(response, MeetDetailEditResponse.class);
                        if (resp.getCode() == 200) {
                            // Code 200 can still carry a sub-code that blocks the change. Sub-code
                            // 50004 shows the occupied dialog with the server's message and user
                            // name, and 100003 shows the conflict dialog with its message and
                            // time.
                            if (resp.getSub_code()
                                    == 50004) {
                                ProgressDlgUtil.dismiss();
                                showMeetOccopyDialog(resp.getRes().getMessage(), resp.getRes().getUserName());

                                //开始时间冲突
                            } else if (resp.getSub_code() == 100003) {
                                ProgressDlgUtil.dismiss();
                                showCreateMeetDialog1(resp.getRes().getMessage(), resp.getRes().getTime());

                            } else {
                                // Any other sub-code counts as saved: the server's message is
                                // toasted, the detail is fetched again so both time rows reload,
                                // and the screen leaves edit mode.
                                ToastUtil.showToast(MeetDetailActivity.this, resp.getRes().getMsg());
                                requestNetData();
                                finishEdit();
                            }
                        } else { //code!=200,出错的情况，直接提示msg
                            ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
                        }

                    }
                });
            } catch (Exception e) {
                // Only failures while issuing the request land here; the progress dialog is
                // dismissed and the error is logged, with no toast.
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ProgressDlgUtil.dismiss();
            }
        }
    }

    /**
     * Enters edit mode: hides return, edit, share and finish, shows cancel and save, and swaps the
     * read-only time row for the editable one.
     */
    private void goEdit() {
        ibreturn.setVisibility(View.GONE);
        ibedit.setVisibility(View.GONE);
        ibshare.setVisibility(View.GONE);
        tvcanceledit.setVisibility(View.VISIBLE);
        tvsave.setVisibility(View.VISIBLE);
        lltime1.setVisibility(View.GONE);
        lltime2.setVisibility(View.VISIBLE);
        btnfinish.setVisibility(View.GONE);
    }

    /**
     * Reverses goEdit. It shows edit, share and finish without checking, which matches the earlier
     * state because edit mode is only reachable after a type 1 response revealed them. Values
     * picked into tvstart2 and tvduration2 are not reset here.
     */
    private void finishEdit() {
        ibreturn.setVisibility(View.VISIBLE);
        ibedit.setVisibility(View.VISIBLE);
        ibshare.setVisibility(View.VISIBLE);
        tvcanceledit.setVisibility(View.GONE);
        tvsave.setVisibility(View.GONE);
        lltime1.setVisibility(View.VISIBLE);
        lltime2.setVisibility(View.GONE);
        btnfinish.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a new share sheet each time and routes its four buttons to onClick. The dismiss
     * listener clears mBottomSheetDialog, which the null checks in the share and copy methods
     * test. The share text is built when the sheet opens, from the latest detail fields.
     */
    private void showBottomDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = view.findViewById(R.id.tv_wechat);
        tvQQ = view.findViewById(R.id.tv_qq);
        tvCopy = view.findViewById(R.id.tv_copy);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
        getShareContent();
    }

    /**
     * Uses the device model as the sender name when no profile is stored, then lets ProjectUtil
     * format all share fields into mShareText.
     */
    private void getShareContent() {
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(this);
        String shareName = resBean == null ? android.os.Build.MODEL : resBean.getName();
        ShareContentBean bean = new ShareContentBean(shareName, mShareTitle, mShareStartTime, mMeetnum, mSharePwd, mTelNo, mShareIp, mShareSip, mShareLink);
        mShareText = ProjectUtil.getShareContent(bean);
    }

    private void wechatShare(String content, String url) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle(CommonUtil.getString(R.string.hostmeeting20));
        sp.setText(content);
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon_suihui_icon));
        sp.setUrl(url);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    private void qqShare(String content, String url, String image) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(CommonUtil.getString(R.string.hostmeeting20));
        sp.setTitleUrl(url);
        sp.setText(content);
        sp.setImageUrl(image);
        qq.setPlatformActionListener(this);
        qq.share(sp);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Shares mShareText as plain text with an empty title. The result comes back through
     * onComplete, onError or onCancel because this activity is the platform listener. The sheet is
     * dismissed right after share is called, without waiting for that result.
     */
    private void wechatShare1() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Same flow as wechatShare1, on the QQ platform.
     */
    private void qqShare1() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        qq.setPlatformActionListener(this);
        qq.share(sp);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Copies the text built when the sheet opened, confirms with a toast and closes the sheet.
     */
    private void copyLink() {
        ClipboardUtil.copy(mShareText, MeetDetailActivity.this);
        ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.hostmeeting21));
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Reached for a successful share from either platform, and shows one confirmation toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Joining the message with "" turns a null message into the text null instead of passing
        // null to makeText.
        Toast.makeText(MeetDetailActivity.this, throwable.getMessage() + "" + "", Toast
                .LENGTH_SHORT).show();
    }

    /**
     * A cancelled share is ignored.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }


    /**
     * Shown for sub-code 50004 from saveData; its single button only dismisses, so the screen
     * stays in edit mode.
     */
    private void showMeetOccopyDialog(String message, String name) {
        final MeetOccupyDialog dialog = new MeetOccupyDialog(this, message, name);
        dialog.setYesOnclickListener(new MeetOccupyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is applied after show(), which runs the dialog's creation on first show, so it
        // lands on the created window.
        setDialogWindowAttr(dialog, this);
    }

    //显示用户已占有会议室的对话框
    private void showCreateMeetDialog1(String message, String time) {
        // Message and time are joined with a blank line between them. Both buttons only dismiss,
        // leaving the user in edit mode to pick another time.
        final CreateMeetDialog dialog = new CreateMeetDialog(this, message + "\n\n" + time, CommonUtil.getString(R.string.dialog02));
        dialog.setYesOnclickListener(new CreateMeetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });


        dialog.setNoOnclickListener(new CreateMeetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
        setDialogWindowAttr(dialog, this);
    }


    /**
     * Sets the dialog width to seven eighths of the screen width, with the integer division done
     * first: 1080 pixels gives 135 * 7 = 945, and 1081 also gives 945. Only the width changes; the
     * other window attributes stay as read.
     */
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = displaymetrics.widthPixels / 8 * 7;   //宽度
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 显示时间
     */
    public void showTimePickDialog() {
        // Opens an hour-and-minute picker seeded from the current text of tvstart2.
        long maxMillseconds;
        long minMillseconds;
        String temp = tvstart2.getText().toString().trim();
        // The date part is everything before the first space of the shown start time.
        String meettime = temp.split(" ")[0];
        String currtime = DateUtils.getYMD(System.currentTimeMillis());
        // If the meeting's date is after today, as judged by DateUtils.isDateOneBigger, the
        // earliest allowed moment is that date's midnight; otherwise DateUtils.getSpecialTime()
        // sets the lower bound.
        if (DateUtils.isDateOneBigger(meettime, currtime)) {
            minMillseconds = DateUtils.data2Millseconds(meettime + " 00:00:00");
        } else {
            minMillseconds = DateUtils.getSpecialTime();
        }
        maxMillseconds = 3155731200000L;

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        // With Type.HOURS_MINS only the hour and minute wheels appear, and the choice is delivered
        // to mOnDateSetListener.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setTitleStringId(CommonUtil.getString(R.string.select_time))
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(maxMillseconds)
                .setCurrentMillseconds(DateUtils.data2Millseconds(temp))
                .setType(Type.HOURS_MINS)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener)
                .build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Writes the picked time back to tvstart2. saveData reads that text as the new start time, and
     * the next showTimePickDialog reads it as its starting point.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day,
                              int position) {
            tvstart2.setText(DateUtils.getHourMinute(millseconds) + ":00");
        }
    };

    /**
     * Returns true when the current locale's language code ends with "zh".
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * 实体返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first, and then the same
        // EVENTBUS_MEETRESERVE post as the return button follows.
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
    }

    /**
     * Reverses minute2HourMinute. With the hour unit present, "2" + meetdetail10 + "30" +
     * meetdetail11 splits into 2 and 30 and yields "150"; without it, "45" + meetdetail11 yields
     * "45". split treats the unit strings as regular expressions, and parseInt throws if digits
     * are not where these splits expect them.
     */
    private String timeToMinute(String s) {
        String duration = "";
        if (s.contains(CommonUtil.getString(R.string.meetdetail10))) {
            String[] hours = s.split(CommonUtil.getString(R.string.meetdetail10));
            String[] minutes = hours[1].split(CommonUtil.getString(R.string.meetdetail11));
            duration = String.valueOf(Integer.parseInt(hours[0]) * 60 + Integer.parseInt(minutes[0]));
        } else {
            String[] minutes = s.split(CommonUtil.getString(R.string.meetdetail11));
            duration = minutes[0];
        }
        return duration;

    }

    /**
     * Reaches NumberPicker's private fields by reflection, matched by name, to recolour the
     * selection divider with color_00A2E1 and to set its height and spacing. A name the platform
     * does not declare is never matched, and failures in set are logged to file.
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        NumberPicker picker = numberPicker;
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color
                            .color_00A2E1));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The values 3 and 48 are written into the picker's fields as raw ints, with
                    // no density scaling.
                    pf.set(picker, 3);//设置自己想要的高度
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
                break;
            } else if (pf.getName().equals("mSelectionDividersDistance")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, 48);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        }
    }

    /**
     * Receives video SDK events for the meeting started from this screen.
     */
    @Override
    public void onMeetingEvent(int eventType, int extra1, int extra2) {
        switch (eventType) {
            // On disconnect, the server is told the user left, EVENTBUS_NEWMEET is posted,
            // MeetReserveActivity is closed through MainApplication, and this screen finishes.
            case VMeetingEvent.MEETING_DISCONNECTED:
                //退出会议
                quitMeeting();
                EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                //关闭MeetReserveActivity
                MainApplication.destroyActivity("MeetReserveActivity");
                finish();
                break;
            case VMeetingEvent.MEETING_CONNECTING:
                // Connecting is the point where the progress dialog from startMeeting is taken
                // down.
                ProgressDlgUtil.dismiss();
                break;
            case VMeetingEvent.MEETING_CONNECTED:
                //不能再次点击btn_finish
                btnfinish.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the leave notice over the socket with the login token, mMeetnum, and the profile name
     * or device model, plus the fixed "1" argument. The ack is handled as in startMeeting, with
     * parse failures logged to file.
     */
    private void quitMeeting() {
        final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
        final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);
        SocketNetUtil.quitMeetingEvent(bean.getToken(), mMeetnum, personalInfo == null ? android.os.Build
                .MODEL : personalInfo.getName(), "1", new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject object = new JSONObject(args[0].toString());
                    int code = (int) object.get("code");
                    String msg = (String) object.get("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }

            }
        });
    }

    /**
     * Unregisters only when the SDK is initialised, the same condition under which startMeeting
     * registered, and dismisses any progress dialog still showing from startMeeting or saveData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoSDK videoSDK = VideoSDK.getInstance();
        if (videoSDK.isInitialized()) {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            meetingService.removeListener(this);
        }
        ProgressDlgUtil.dismiss();
    }
}
