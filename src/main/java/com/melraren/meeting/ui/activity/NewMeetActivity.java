/*
 * Builds and submits a new-meeting form, then shows share options for the created meeting, opens a
 * live-address screen, shows a conflict dialog, or starts the meeting at once through the video
 * SDK. getIntent fills in the default start time and asks the server for the user type. Type 1
 * reveals the form, wires its listeners through initData, and loads option flags and duration
 * choices through requestNetData; type 2 is sent to BoundCompanyActivity. Each change of start
 * time or duration runs a resource check, whose count is stored in mCount and written into the
 * room-number field, and submit refuses to send while mCount is -1 or the typed number is larger.
 * The fixed-number, teleconference, live and seminar toggles restrict one another through their
 * listeners, and submit sends each toggle's final state as a "1" or "0" flag.
 */
package com.melraren.meeting.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.melraren.meeting.response.CheckResourceResponse;
import com.melraren.meeting.response.CheckUserTypeResponse;
import com.melraren.meeting.response.CreateMeetingResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.MeetingBaseInfoResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.ui.dialog.CommonDialog;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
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

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listens for share results from the share platforms and for meeting events from the video SDK. It
 * registers itself with the SDK only inside startMeeting.
 */
public class NewMeetActivity extends BaseActivity implements PlatformActionListener, VMeetingServiceListener {
    /**
     * Passed unchanged to VMeetingService.startMeeting as the argument that follows the meeting
     * id.
     */
    private final static int STYPE = 99;


    private EditText etmeettitle;
    private ToggleButton tbpwd;
    private EditText etpwd;
    private LinearLayout llpwd;
    private View viewpwd;
    private TextView tvstarttime;
    private LinearLayout llstarttime;
    private TextView tvduration;
    private LinearLayout llduration;
    private TextView tvcircle;
    private LinearLayout llcircle;
    private View viewloopenddate;
    private LinearLayout llloopenddate;
    private TextView tvloopenddate;
    private ToggleButton tbh323;
    private ToggleButton tbstore;
    private ToggleButton tbcmr;
    private ToggleButton tbteleconf;
    private ToggleButton tbfixed;
    private ToggleButton tbjoin;
    private ToggleButton tblive;
    private ToggleButton tbseminar;

    private LinearLayout llh323;
    private LinearLayout llstore;
    private LinearLayout llcmr;
    private LinearLayout llteleconf;
    private LinearLayout llfixed;
    private LinearLayout lljoin;
    private LinearLayout lllive;
    private LinearLayout llseminar;

    private View viewh323;
    private View viewstore;
    private View viewcmr;
    private View viewteleconf;
    private View viewfixed;
    private View viewjoin;
    private View viewlive;
    private View viewseminar;

    private EditText ettyperesource;
    private ImageView ivdelete;
    private Button btnfinish;

    private List<MeetingBaseInfoResponse.ResBean.RoomTypeBean> mRoomTypeList;

    /**
     * Stays 0 until checkUserType answers. Value 1 unlocks the form and resource checks, 2
     * redirects to BoundCompanyActivity, and 3 or 4 are refused at the start of submit.
     */
    private int mUserType;

    private LinearLayout llfangshu;
    private TextView tvremain;
    private View viewfangshu;

    /**
     * These hold the values submit has validated and normalized: mStartTime gains ":00", mDuration
     * is a minute count, and mCircle is a code from "0" to "4". mRoomNum is read only for type 1
     * users.
     */
    private String mTitle = "";
    private String mPwd = "";
    private String mStartTime = "";
    private String mDuration = "";
    private String mCircle = "";
    private String mRoomNum = "";
    /**
     * The date part from the START_TIME extra, which getIntent prefixes to the default start hour.
     */
    private String mCurrentSelectDate;

    /**
     * Set only when the create response has sub code 100001. mMeetingNo is also stored in prefs
     * and sent with the socket open and quit events.
     */
    private String mMeetingId;
    private String mMeetingNo;

    /**
     * Shared by the circle and duration sheets and replaced each time one opens, so
     * tv_dialog_cancel dismisses whichever sheet opened last.
     */
    private BottomSheetDialog mBSDialog;

    private TextView dialogTvSure;

    private TextView dialogTvCancel;

    /**
     * mHours is null until requestNetData succeeds. That is why the duration row stays disabled
     * until then, since initDurationNumberPicker reads its length.
     */
    private String[] mHours;
    private String[] mCircles;
    private String[] mMinutes;
    private NumberPicker dialogNpHour;
    private NumberPicker dialogNpMinute;

    /**
     * Reused for both the start-time picker and the loop-end-date picker, which are shown under
     * the same fragment tag.
     */
    private TimePickerDialog mTimePickDialog;

    private NumberPicker dialogNpCircle;
    /**
     * The share sheet, reset to null by its dismiss listener so the null checks in the share
     * handlers skip a sheet that is already gone.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private TextView tvWechat;
    private TextView tvQQ;
    private TextView tvCopy;
    private TextView tvCancel;

    /**
     * Filled from the create response only on the default sub-code branch, and empty before that.
     * getShareContent formats them into mShareText, which the WeChat, QQ and copy actions all
     * send.
     */
    private String mShareLink = "";
    private String mShareH323Ip = "";
    private String mShareSip = "";
    private String mShareMeetNum = "";
    private String mShareTelNum = "";
    private String mShareText = "";

    /**
     * Snapshots of the six option toggles taken by disableToggleButton, so enableToggleButton can
     * restore them when fixed number is switched off.
     */
    private boolean isH323Open;
    private boolean isCmrOpen;
    private boolean isTeleconfOpen;
    private boolean isStoreOpen;
    private boolean isLiveOpen;
    private boolean isSeminarOpen;

    private boolean isFixedOpen;

    private ScrollView svnewmeet;

    /**
     * -1 means no resource check has succeeded yet, and submit refuses any room number while it
     * stays -1. Each successful check replaces it with the server's count.
     */
    private int mCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Runs when checkUserType returns 200, before mUserType is used and before requestNetData, so
     * the tbfixed listener is already in place when requestNetData restores the saved fixed-number
     * state.
     */
    private void initData() {
        tbpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also clears the password, because submit and getShareContent read
                // etpwd whether or not the toggle is on. A hidden leftover password would
                // otherwise be sent to the server and put into the share text.
                if (isChecked) {
                    llpwd.setVisibility(View.VISIBLE);
                    viewpwd.setVisibility(View.VISIBLE);
                } else {
                    llpwd.setVisibility(View.GONE);
                    viewpwd.setVisibility(View.GONE);
                    etpwd.setText("");
                }
            }
        });

        tbjoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        ettyperesource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the room field has text. setRoomNo triggers this
                // watcher too, so a server-filled count shows the icon.
                if (s.length() == 0) {
                    ivdelete.setVisibility(View.GONE);
                } else {
                    ivdelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tbteleconf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Teleconference, live and seminar exclude one another. Checking any one disables
                // the other two, and unchecking it enables them again; for example, turning on
                // live greys out teleconference and seminar until live is turned off.
                if (isChecked) {
                    tblive.setEnabled(false);
                    tbseminar.setEnabled(false);
                } else {
                    tblive.setEnabled(true);
                    tbseminar.setEnabled(true);
                }
            }
        });

        tblive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tbteleconf.setEnabled(false);
                    tbseminar.setEnabled(false);
                } else {
                    tbteleconf.setEnabled(true);
                    tbseminar.setEnabled(true);
                }
            }
        });

        tbseminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tbteleconf.setEnabled(false);
                    tblive.setEnabled(false);
                } else {
                    tbteleconf.setEnabled(true);
                    tblive.setEnabled(true);
                }
            }
        });

        tbfixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选中后，禁用其它的toggleButton
                    disableToggleButton();
                } else {
                    //再次启用点击
                    enableToggleButton();
                }
            }
        });

        // All these clicks go to onClick, which dispatches on the view id.
        llpwd.setOnClickListener(this);
        llstarttime.setOnClickListener(this);
        llduration.setOnClickListener(this);
        llcircle.setOnClickListener(this);
        llloopenddate.setOnClickListener(this);
        btnfinish.setOnClickListener(this);
        ivdelete.setOnClickListener(this);

        // The join option starts from the saved "MEETINGOPTIONS_JBH" preference, or checked when
        // nothing is saved, and submit sends it as the advance flag.
        tbjoin.setChecked(PrefUtil.getBoolean(this, "MEETINGOPTIONS_JBH", true));
    }

    /**
     * 禁用
     */
    private void disableToggleButton() {
        // The states are saved first, before the next lines overwrite them, so they can be
        // restored later.
        isH323Open = tbh323.isChecked();
        isCmrOpen = tbcmr.isChecked();
        isTeleconfOpen = tbteleconf.isChecked();
        isStoreOpen = tbstore.isChecked();
        isLiveOpen = tblive.isChecked();
        isSeminarOpen = tbseminar.isChecked();

        // Setting teleconference, live and seminar checked fires their exclusive listeners, which
        // disable one another. That does not matter here, because the lines below disable all six.
        // While fixed number is on, submit therefore sends "1" for every one of these options.
        tbh323.setChecked(true);
        tbcmr.setChecked(true);
        tbteleconf.setChecked(true);
        tbstore.setChecked(true);
        tblive.setChecked(true);
        tbseminar.setChecked(true);

        tbh323.setEnabled(false);
        tbcmr.setEnabled(false);
        tbteleconf.setEnabled(false);
        tbstore.setEnabled(false);
        tblive.setEnabled(false);
        tbseminar.setEnabled(false);
    }

    /**
     * 启用
     */
    private void enableToggleButton() {
        // Restoring the states fires the exclusive-option listeners again. The setEnabled calls
        // follow, so all six end enabled whatever those listeners set, except that one of
        // teleconf, live and seminar that was on keeps the other two locked.
        tbh323.setChecked(isH323Open);
        tbcmr.setChecked(isCmrOpen);
        tbteleconf.setChecked(isTeleconfOpen);
        tbstore.setChecked(isStoreOpen);
        tblive.setChecked(isLiveOpen);
        tbseminar.setChecked(isSeminarOpen);

        tbh323.setEnabled(true);
        tbcmr.setEnabled(true);
        tbteleconf.setEnabled(!isLiveOpen && !isSeminarOpen);
        tbstore.setEnabled(true);
        tblive.setEnabled(!isTeleconfOpen && !isSeminarOpen);
        tbseminar.setEnabled(!isTeleconfOpen && !isLiveOpen);
    }


    /**
     * Asks for the account's meeting options and shows only the rows whose flag equals 1. It then
     * builds the hour labels for the duration picker and, for type 1 users, runs the first
     * resource check. Exceptions thrown while sending are logged to file and shown as a generic
     * server-error toast.
     */
    private void requestNetData() {
        try {
            NetUtil.meetingInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        if (resp.getRes().getH323() == 1) {

                            llh323.setVisibility(View.VISIBLE);
                            viewh323.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getRecored_num() == 1) {
                            llstore.setVisibility(View.VISIBLE);
                            viewstore.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getCmr() == 1) {
                            llcmr.setVisibility(View.VISIBLE);
                            viewcmr.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getTel_meeting() == 1) {
                            llteleconf.setVisibility(View.VISIBLE);
                            viewteleconf.setVisibility(View.VISIBLE);
                        }

                        //固定会议号功能
                        if (resp.getRes().getFixed_meeting_num() == 1) {
                            llfixed.setVisibility(View.VISIBLE);
                            viewfixed.setVisibility(View.VISIBLE);
                            // The restored state defaults to true. Checking tbfixed fires its
                            // listener, so a saved true at once forces and locks the other six
                            // options.
                            tbfixed.setChecked(PrefUtil.getBoolean(NewMeetActivity.this, "MEETINGOPTIONS_FIXED", true));
                        }

                        if (resp.getRes().getLive() == 1) {
                            lllive.setVisibility(View.VISIBLE);
                            viewlive.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getWebinar() == 1) {
                            llseminar.setVisibility(View.VISIBLE);
                            viewseminar.setVisibility(View.VISIBLE);
                        }

                        mRoomTypeList = resp.getRes().getRoom_type();
                        if (null != mRoomTypeList && mRoomTypeList.size() > 0) {

                        }

                        // Each server time value gets the meetdetail10 string appended, and
                        // timeToMinute later reads that string as the separator after the hour
                        // count. For example, a value of 2 becomes "2" + meetdetail10, which with
                        // a 30-minute choice gives 150 minutes.
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {

                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }

                        if (1 == mUserType) {
                            checkResource();
                        }

                        // The duration row is enabled only after mHours exists. initView disabled
                        // it, and opening the picker earlier would pass a null array to
                        // initDurationNumberPicker.
                        llduration.setEnabled(true);
                    } else {
                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    private void checkResource() {
        // Uses the default 30-minute duration that initView placed in tvduration, built the same
        // way so that timeToMinute turns it into "30". It does not read tvduration itself.
        String starttime = tvstarttime.getText().toString().trim() + ":00";

        try {
            NetUtil.checkResource(starttime, timeToMinute("0" + CommonUtil.getString(R.string.meetdetail10) + "30" + CommonUtil.getString(R.string.meetdetail11)), new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                    if (resp.getCode() == 200) {
                        if (mUserType == 1) {
                            tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                            // The room field is overwritten with the available count, so the
                            // default room number is the maximum that submit will accept.
                            mCount = resp.getRes();
                            setRoomNo(mCount + "");
                        }
                    } else {
                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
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
        return R.layout.activity_new_meet;
    }

    /**
     * Binds the views and sets the defaults. The title is the user's name plus a suffix, the
     * duration is 0 hours 30 minutes, and the duration row is disabled. The room-count, password
     * and whole-form areas are hidden until checkUserType confirms a type 1 user.
     */
    @Override
    public void initView(View view) {
        etmeettitle = (EditText) findViewById(R.id.et_meettitle);
        tbpwd = (ToggleButton) findViewById(R.id.tb_pwd);
        etpwd = (EditText) findViewById(R.id.et_pwd);
        llpwd = (LinearLayout) findViewById(R.id.ll_pwd);
        viewpwd = findViewById(R.id.view_pwd);
        tvstarttime = (TextView) findViewById(R.id.tv_starttime);
        llstarttime = (LinearLayout) findViewById(R.id.ll_starttime);
        tvduration = (TextView) findViewById(R.id.tv_duration);
        llduration = (LinearLayout) findViewById(R.id.ll_duration);
        tvcircle = (TextView) findViewById(R.id.tv_circle);
        llcircle = (LinearLayout) findViewById(R.id.ll_circle);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = (LinearLayout) findViewById(R.id.ll_loopenddate);
        tvloopenddate = (TextView) findViewById(R.id.tv_loopenddate);


        tbh323 = (ToggleButton) findViewById(R.id.tb_h323);
        tbstore = (ToggleButton) findViewById(R.id.tb_store);
        tbcmr = (ToggleButton) findViewById(R.id.tb_cmr);
        tbteleconf = (ToggleButton) findViewById(R.id.tb_teleconf);
        tbfixed = (ToggleButton) findViewById(R.id.tb_fixed);
        tbjoin = (ToggleButton) findViewById(R.id.tb_join);
        tblive = (ToggleButton) findViewById(R.id.tb_live);
        tbseminar = (ToggleButton) findViewById(R.id.tb_seminar);


        llh323 = (LinearLayout) findViewById(R.id.ll_h323);
        llstore = (LinearLayout) findViewById(R.id.ll_store);
        llcmr = (LinearLayout) findViewById(R.id.ll_cmr);
        llteleconf = (LinearLayout) findViewById(R.id.ll_teleconf);
        llfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        lljoin = (LinearLayout) findViewById(R.id.ll_join);
        lllive = (LinearLayout) findViewById(R.id.ll_live);
        llseminar = (LinearLayout) findViewById(R.id.ll_seminar);


        viewh323 = findViewById(R.id.view_h323);
        viewstore = findViewById(R.id.view_store);
        viewcmr = findViewById(R.id.view_cmr);
        viewteleconf = findViewById(R.id.view_teleconf);
        viewfixed = findViewById(R.id.view_fixed);
        viewjoin = findViewById(R.id.view_join);
        viewlive = findViewById(R.id.view_live);
        viewseminar = findViewById(R.id.view_seminar);


        ettyperesource = (EditText) findViewById(R.id.et_type_resource);

        ivdelete = (ImageView) findViewById(R.id.iv_delete);
        btnfinish = (Button) findViewById(R.id.btn_finish);

        llfangshu = (LinearLayout) findViewById(R.id.ll_fangshu);
        tvremain = (TextView) findViewById(R.id.tv_remain);
        viewfangshu = findViewById(R.id.view_fangshu);

        svnewmeet = (ScrollView) findViewById(R.id.sv_newmeet);


        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(this);
        if (bean != null) {
            etmeettitle.setText(bean.getName() + CommonUtil.getString(R.string.newmeet14));
        }
        llduration.setEnabled(false);

        llfangshu.setVisibility(View.GONE);
        viewfangshu.setVisibility(View.GONE);

        llpwd.setVisibility(View.GONE);

        tvduration.setText("0" + CommonUtil.getString(R.string.meetdetail10) + "30" + CommonUtil.getString(R.string.meetdetail11));

        svnewmeet.setVisibility(View.GONE);
    }

    /**
     * Needs an intent whose extras hold START_TIME, and needs tvstarttime already bound. The
     * default start is that date, a space, the current hour plus one, and ":00"; for example, at
     * 9:40 the hour part becomes "10:00".
     */
    @Override
    public void getIntent(Intent intent) {
        mCurrentSelectDate = intent.getExtras().getString("START_TIME");

        int nextHour = Integer.parseInt(DateUtils.getHour(System.currentTimeMillis())) + 1;
        tvstarttime.setText(mCurrentSelectDate + " " + nextHour + ":00");

        //请求服务器，确认用户类型
        try {
            // initData and the later branches run only when this call returns code 200. Any other
            // code shows the server message and leaves the form hidden.
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    if (resp.getCode() == 200) {
                        initData();
                        mUserType = resp.getRes();
                        if (mUserType == 1) {
                            svnewmeet.setVisibility(View.VISIBLE);
                            llfangshu.setVisibility(View.VISIBLE);
                            viewfangshu.setVisibility(View.VISIBLE);

                            requestNetData();
                        } else if (mUserType == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ENTRANCE", "IMPROVE");
                            IntentUtil.startActivityWithExtra(NewMeetActivity.this, bundle, BoundCompanyActivity.class);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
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
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);

        setTopTitle(true, CommonUtil.getString(R.string.newmeet));
    }

    /**
     * One handler serves the form rows, the finish button, the clear icon, the cancel button of
     * the picker sheets, and the buttons of the share sheet. tv_cancel closes both the share sheet
     * and the activity, since the meeting already exists by then.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_starttime:
                showTimePickDialog();
                break;
            case R.id.ll_duration:
                selectDuration();
                break;
            case R.id.ll_circle:
                selectCircle();
                break;
            case R.id.ll_loopenddate:
                selectLoopEndDate();
                break;
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            case R.id.tv_cancel:
                if (null != mBottomSheetDialog) {
                    mBottomSheetDialog.dismiss();
                }
                finish();
                break;
            case R.id.btn_finish:
                submit();
                break;
            case R.id.iv_delete:
                ettyperesource.setText("");
                break;
            case R.id.tv_qq:
                qqShare();
                break;
            case R.id.tv_dialog_cancel:
                mBSDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces whatever the user typed with the given text; each resource check calls this with
     * its count.
     */
    private void setRoomNo(String count) {
        ettyperesource.setText(count);
    }

    /**
     * 构造对象
     * 发起会议请求
     * 展示对话框
     */
    private void submit() {
        // Types 3 and 4 are turned away before any field is read.
        if (3 == mUserType || 4 == mUserType) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet15));
            return;
        }

        String title = etmeettitle.getText().toString().trim();
        String pwd = etpwd.getText().toString().trim();
        String starttime = tvstarttime.getText().toString().trim();
        String duration = tvduration.getText().toString().trim();
        String loopEndDate = "";
        // Only type 1 checks the room number. It must be present, at least 2, and no more than
        // mCount. With mCount 10, "1" and "11" are refused and "5" passes; while mCount is -1,
        // every value is refused.
        if (mUserType == 1) {
            mRoomNum = ettyperesource.getText().toString().trim();
            if (TextUtils.isEmpty(mRoomNum)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet28));
                return;
            }

            int temp = Integer.parseInt(mRoomNum);
            if (temp < 2) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet30));
                return;
            }

            if (mCount == -1 || temp > mCount) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet29));
                return;
            }
        }
        String circle = tvcircle.getText().toString().trim();

        // Each option becomes the string "1" or "0" as the request expects, even for rows that
        // requestNetData left hidden, using whatever checked state those toggles hold.
        String advance;
        if (tbjoin.isChecked()) {
            advance = "1";
        } else {
            advance = "0";
        }

        String h323;
        if (tbh323.isChecked()) {
            h323 = "1";
        } else {
            h323 = "0";
        }

        String cmr;
        if (tbcmr.isChecked()) {
            cmr = "1";
        } else {
            cmr = "0";
        }

        String record;
        if (tbstore.isChecked()) {
            record = "1";
        } else {
            record = "0";
        }

        String live;
        if (tblive.isChecked()) {
            live = "1";
        } else {
            live = "0";
        }

        String telMeeting;
        if (tbteleconf.isChecked()) {
            telMeeting = "1";
        } else {
            telMeeting = "0";
        }

        String webinar;
        if (tbseminar.isChecked()) {
            webinar = "1";
        } else {
            webinar = "0";
        }

        String fixed;
        if (tbfixed.isChecked()) {
            fixed = "1";
        } else {
            fixed = "0";
        }


        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.enter_conf_theme));
            return;
        }

        if (tbpwd.isChecked() && TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet05));
            return;
        }

        if (TextUtils.isEmpty(starttime)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet16));
            return;
        }

        if (TextUtils.isEmpty(duration)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet17));
            return;
        }

        // Rejects a zero duration. The string is built the same way the picker builds "0 hours"
        // plus "0 minutes", so an exact string match is enough.
        String temp = "0" + CommonUtil.getString(R.string.meetdetail10) + "0" + CommonUtil.getString(R.string.meetdetail11);
        if (temp.equals(duration)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.meetdetail12));
            return;
        }

        if (TextUtils.isEmpty(circle)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet18));
            return;
        }

        mTitle = title;
        mPwd = pwd;

        // Example: start text "<date> 10:00" becomes "<date> 10:00:00". A duration of
        // "1"+meetdetail10+"30"+meetdetail11 becomes "90". The circle label becomes its index
        // code.
        mStartTime = starttime + ":00";
        mDuration = timeToMinute(duration);
        mCircle = circleCast(circle);

        // A loop end date is required only when the meeting repeats, that is, when the circle code
        // is not "0".
        if (!"0".equals(mCircle)) {
            loopEndDate = tvloopenddate.getText().toString().trim();
            if (TextUtils.isEmpty(loopEndDate)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet32));
                return;
            }
        }

        // The progress dialog shown here is dismissed in the 100001 and 100003 branches, and in
        // onDestroy once the activity finishes.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));

        // Only type 1 users send the create request; for other types the method stops after
        // showing progress.
        if (1 == mUserType) {
            try {
                NetUtil.forward(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate, mRoomNum, advance, h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                        if (resp.getCode() == 200) {
                            // The sub codes choose the outcome. 100000 opens the live address
                            // screen with the four live fields and finishes. 100001 asks whether
                            // to start the meeting now. 100003 shows a message with a time. Any
                            // other value stores the share details, posts the refresh event and
                            // opens the share sheet.
                            if (resp.getSub_code() == 100000) {
                                Bundle bundle = new Bundle();
                                bundle.putString("live_rtmp", resp.getRes().getLive_rtmp());
                                bundle.putString("live_stream_key", resp.getRes().getLive_stream_key());
                                bundle.putString("live_player_url", resp.getRes().getLive_player_url());
                                bundle.putString("live_set_url", resp.getRes().getLive_set_url());
                                IntentUtil.startActivityWithExtra(NewMeetActivity.this, bundle, LiveAddressActivity.class);

                                EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet24));
                                finish();
                            } else if (resp.getSub_code() == 100001) {
                                ProgressDlgUtil.dismiss();
                                mMeetingId = resp.getRes().getId();
                                mMeetingNo = resp.getRes().getMeeting_number();
                                popupTips(resp.getRes().getMessage(), resp.getRes().getId());
                            } else if (resp.getSub_code() == 100003) {
                                ProgressDlgUtil.dismiss();
                                showCreateMeetDialog1(resp.getRes().getMessage(), resp.getRes().getTime());
                            } else {
                                mShareMeetNum = resp.getRes().getMeeting_number();
                                mShareLink = resp.getRes().getLink();
                                mShareH323Ip = resp.getRes().getH323_ip();
                                mShareTelNum = resp.getRes().getTel_meeting_number();
                                mShareSip = resp.getRes().getSip();

                                EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet24));
                                showBottomDialog();
                            }
                        } else {
                            ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    /**
     * Confirmation shows progress and starts the meeting with the id from the create response;
     * cancel only closes the dialog. The progress dialog is dismissed later by a connecting event,
     * a failed start, or onDestroy.
     */
    private void popupTips(String content, final String meetingId) {
        final CommonDialog dialog = new CommonDialog(this, content, CommonUtil.getString(R.string.hostmeeting31), true);
        dialog.setYesOnclickListener(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();

                ProgressDlgUtil.show(NewMeetActivity.this, CommonUtil.getString(R.string.submitting));
                startMeeting(meetingId);
            }
        });
        dialog.setNoOnclickListener(new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();

        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * Shows the server message and time separated by a blank line. Both buttons only close the
     * dialog, so the user stays on the form and can change the time and submit again.
     */
    private void showCreateMeetDialog1(String message, String time) {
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

        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * If the SDK is not yet initialized, this call initializes it from the stored app-init key,
     * secret and domain, shows an error toast, and starts nothing. The user has to submit again to
     * reach the start branch.
     */
    private void startMeeting(final String meetingId) {
        VideoSDK videoSDK = VideoSDK.getInstance();
        if (!videoSDK.isInitialized()) {
            AppInitResponse.ResBean bean = UserInfoManager.getAppInit(this);
            MainApplication.initVideoSDK(bean.getKey(), bean.getSecret(), bean.getDomain());
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();

            ProgressDlgUtil.dismiss();
        } else {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            // This listener is removed in onDestroy, and only while the SDK is initialized.
            meetingService.addListener(this);

            VStartMeetingOptions opts = new VStartMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

            // The meeting number is saved to prefs before starting, under "SP_MEETING_NO".
            PrefUtil.putString(this, "SP_MEETING_NO", mMeetingNo);

            final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
            final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);

            // The display name is the profile name, or the device model when no profile is stored.
            // The same fallback is used for the socket events.
            meetingService.startMeeting(this, MyConstant.URL_PRE_DEV, MainApplication.getUserParams(), meetingId, STYPE, personalInfo == null ? Build.MODEL : personalInfo.getName(), opts, new StartMeetingCallback() {
                @Override
                public void startOnSuccess() {
                    // After a successful start, the open event carries the login token, meeting
                    // id, meeting number and name over the socket. Any exception while parsing the
                    // reply is only logged.
                    SocketNetUtil.openMeetingEvent(bean.getToken(), meetingId, mMeetingNo, personalInfo == null ? Build.MODEL : personalInfo.getName(), new Ack() {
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

                // A failed start shows a toast and dismisses the progress dialog, leaving the user
                // on this screen.
                @Override
                public void startOnFailed() {
                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.hostmeeting10));
                    ProgressDlgUtil.dismiss();
                }
            });
        }
    }

    /**
     * Splits on the meetdetail10 string, then splits the remainder on the meetdetail11 string, and
     * returns hours times 60 plus minutes as a string. Example: "2"+meetdetail10+"30"+meetdetail11
     * gives the pieces "2" and "30", so 2*60+30 = "150". The input must contain meetdetail10 with
     * text after it. split takes a regular expression.
     */
    private String timeToMinute(String duration) {
        String[] hours = duration.split(CommonUtil.getString(R.string.meetdetail10));
        String[] minutes = hours[1].split(CommonUtil.getString(R.string.meetdetail11));

        return String.valueOf(Integer.parseInt(hours[0]) * 60 + Integer.parseInt(minutes[0]));
    }

    /**
     * Maps the five labels to "0" through "4" in the same order initCircleNumberPicker lists them,
     * so the code equals the picker index. Any text that matches none of them falls back to "0",
     * the same as the first label.
     */
    private String circleCast(String circle) {
        if (CommonUtil.getString(R.string.newmeet19).equals(circle)) {
            return "0";
        } else if (CommonUtil.getString(R.string.newmeet20).equals(circle)) {
            return "1";
        } else if (CommonUtil.getString(R.string.newmeet21).equals(circle)) {
            return "2";
        } else if (CommonUtil.getString(R.string.newmeet22).equals(circle)) {
            return "3";
        } else if (CommonUtil.getString(R.string.newmeet25).equals(circle)) {
            return "4";
        } else {
            return "0";
        }
    }

    /**
     * Opens a bottom sheet with the repeat picker. Only the sure button applies the choice; cancel
     * goes through onClick and dismisses mBSDialog.
     */
    private void selectCircle() {
        mBSDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mBSDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_circle, null);

        dialogTvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        dialogNpCircle = (NumberPicker) view.findViewById(R.id.np_dialog_circle);
        initCircleNumberPicker();

        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the label that circleCast maps to "0", meaning no repeat, so the loop
                // end date row is hidden and submit does not ask for it.
                int circle = dialogNpCircle.getValue();
                if (circle == 0) {
                    viewloopenddate.setVisibility(View.GONE);
                    llloopenddate.setVisibility(View.GONE);
                } else {
                    viewloopenddate.setVisibility(View.VISIBLE);
                    llloopenddate.setVisibility(View.VISIBLE);
                }
                tvcircle.setText(mCircles[circle]);
                mBSDialog.dismiss();
            }
        });

        mBSDialog.setContentView(view);
        mBSDialog.show();
    }

    /**
     * A date-only picker that runs from now up to a fixed upper bound. The chosen day is formatted
     * by DateUtils.getYMD into tvloopenddate, which submit sends unchanged.
     */
    private void selectLoopEndDate() {
        long end = 3187180800000L;
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)//是否允许循环滚动
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(System.currentTimeMillis())  //最小时间
                .setMaxMillseconds(end)                         //最大时间
                .setType(Type.YEAR_MONTH_DAY)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
                        tvloopenddate.setText(DateUtils.getYMD(millseconds));
                    }
                }).build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * The label order here must match circleCast. The picker starts at index 0 each time it opens,
     * whatever tvcircle currently shows.
     */
    private void initCircleNumberPicker() {
        mCircles = new String[]{CommonUtil.getString(R.string.newmeet19), CommonUtil.getString(R.string.newmeet20), CommonUtil.getString(R.string.newmeet21), CommonUtil.getString(R.string.newmeet22), CommonUtil.getString(R.string.newmeet25)};

        dialogNpCircle.setDisplayedValues(mCircles);
        dialogNpCircle.setMinValue(0);
        dialogNpCircle.setMaxValue(mCircles.length - 1);
        dialogNpCircle.setValue(0);
        dialogNpCircle.setWrapSelectorWheel(false);
        // 禁止内部输入框获取焦点，不可手动编辑
        dialogNpCircle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpCircle, this);
    }

    /**
     * Opens the duration sheet. The sure button writes the hour and minute labels together into
     * tvduration and, for type 1 users, rechecks resources for the current start time.
     */
    private void selectDuration() {
        mBSDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mBSDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);

        dialogTvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        dialogNpHour = (NumberPicker) view.findViewById(R.id.np_dialog_hour);
        dialogNpMinute = (NumberPicker) view.findViewById(R.id.np_dialog_minute);
        initDurationNumberPicker();

        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = dialogNpHour.getValue();
                int minute = dialogNpMinute.getValue();
                // For example, hour index 1 with mHours {"1"+h, "2"+h} and minute index 1 gives
                // "2"+meetdetail10+"30"+meetdetail11, which timeToMinute reads as 150.
                String duration = mHours[hour] + mMinutes[minute];
                tvduration.setText(duration);

                mBSDialog.dismiss();

                // The recheck uses the new duration. On success it replaces mCount and the room
                // field, so any room number the user typed is overwritten.
                if (mUserType == 1) {
                    String temp = tvstarttime.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet16));
                    } else {
                        String starttime = temp + ":00";
                        try {
                            NetUtil.checkResource(starttime, timeToMinute(duration), new NetRequest() {

                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));

                                        mCount = resp.getRes();

                                        setRoomNo(mCount + "");
                                    } else {
                                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                                    }
                                }


                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintErrorLogUtil.saveCrashInfo2File(e);
                            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                        }
                    }
                }
            }
        });

        mBSDialog.setContentView(view);
        mBSDialog.show();
    }

    /**
     * Reads mHours, which requestNetData must have built first. The minute picker offers only 0
     * and 30, so every duration is a whole or half hour.
     */
    private void initDurationNumberPicker() {
        dialogNpHour.setDisplayedValues(mHours);
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        dialogNpHour.setValue(0);
        dialogNpHour.setWrapSelectorWheel(false);
        // 禁止内部输入框获取焦点，不可手动编辑
        dialogNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpHour, this);

        mMinutes = new String[]{"0" + CommonUtil.getString(R.string.meetdetail11), "30" + CommonUtil.getString(R.string.meetdetail11)};
        dialogNpMinute.setDisplayedValues(mMinutes);
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        dialogNpMinute.setValue(0);
        dialogNpMinute.setWrapSelectorWheel(false);
        // 禁止内部输入框获取焦点，不可手动编辑
        dialogNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpMinute, this);
    }

    /**
     * Shows the share sheet after a meeting is created. Its buttons all go through onClick, and
     * each of them ends the activity.
     */
    private void showBottomDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Touching outside does not close the sheet, so the user must pick a share action or
        // cancel.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

        // The share text is built when the sheet opens, from the form values at that moment and
        // the share fields just stored from the response.
        getShareContent();
    }

    /**
     * Uses the profile name, or the device model when no profile is stored. The title, start time
     * and password are read from the form rather than from the submitted copies, and
     * ProjectUtil.getShareContent formats everything into mShareText.
     */
    private void getShareContent() {
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(this);

        String name = resBean == null ? Build.MODEL : resBean.getName();
        String title = etmeettitle.getText().toString().trim();
        String time = tvstarttime.getText().toString().trim();
        String pwd = etpwd.getText().toString().trim();

        ShareContentBean bean = new ShareContentBean(name, title, time, mShareMeetNum, pwd, mShareTelNum, mShareH323Ip, mShareSip, mShareLink);
        mShareText = ProjectUtil.getShareContent(bean);
    }

    /**
     * Shares mShareText as plain text with an empty title, then closes the sheet and finishes at
     * once. The result arrives later through onComplete, onError or onCancel.
     */
    private void wechatShare() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);

        wechat.setPlatformActionListener(this);
        wechat.share(sp);

        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
        }

        finish();
    }

    /**
     * Same flow as wechatShare, but on the QQ platform.
     */
    private void qqShare() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);

        qq.setPlatformActionListener(this);
        qq.share(sp);

        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
        }

        finish();
    }

    /**
     * Copies the share text to the clipboard, confirms with a toast, then closes the sheet and the
     * activity.
     */
    private void copyLink() {
        ClipboardUtil.copy(mShareText, this);
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
        }

        finish();
    }

    /**
     * Share success only shows a toast; nothing else depends on the result.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting22));

    }

    /**
     * The empty-string prefix lets a null exception message print as "null" instead of failing.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Handles the start-time picker result. It writes the new time into tvstarttime and, for type
     * 1 users with a duration set, rechecks resources so that mCount and the room field match the
     * new slot.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
            tvstarttime.setText(DateUtils.getHourMinute(millseconds));

            // The first two tests are implied by the third, so this branch runs only when
            // mUserType is 1.
            if (3 != mUserType && 4 != mUserType && mUserType == 1) {
                String duration = tvduration.getText().toString().trim();
                if (TextUtils.isEmpty(duration)) {
                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet17));
                } else {
                    try {
                        NetUtil.checkResource(DateUtils.getHourMinute(millseconds) + ":00", timeToMinute(duration), new NetRequest() {

                            @Override
                            public void onSuccess(String response, int id) {
                                CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                if (resp.getCode() == 200) {
                                    tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));

                                    mCount = resp.getRes();
                                    setRoomNo(mCount + "");
                                } else {
                                    ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                                }
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrintErrorLogUtil.saveCrashInfo2File(e);
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }
            }
        }
    };


    /**
     * The picker opens at the currently shown start time, parsed after appending ":00". It covers
     * date, hour and minute, from DateUtils.getSpecialTime() up to the same fixed bound used for
     * the loop end date.
     */
    public void showTimePickDialog() {
        long end = 3187180800000L;

        String starttime = tvstarttime.getText().toString().trim() + ":00";
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)//是否允许循环滚动
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setCurrentMillseconds(DateUtils.data2Millseconds(starttime))
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(DateUtils.getSpecialTime())  //最小时间
                .setMaxMillseconds(end)                         //最大时间
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener).build();

        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");

    }

    /**
     * Also dismisses the progress dialog, which the 100000 branch and a pending meeting start can
     * leave showing when the activity finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        VideoSDK videoSDK = VideoSDK.getInstance();
        if (videoSDK.isInitialized()) {
            // startMeeting added it, and only while the SDK is initialized.
            videoSDK.getVMeetingService().removeListener(this);
        }
        ProgressDlgUtil.dismiss();
    }

    /**
     * A connecting event dismisses the progress dialog shown by popupTips. A disconnect sends the
     * quit event and closes this screen.
     */
    @Override
    public void onMeetingEvent(int event, int status, int extra) {
        switch (event) {
            case VMeetingEvent.MEETING_DISCONNECTED:
                quitMeeting();
                finish();
                break;

            case VMeetingEvent.MEETING_CONNECTING:
                ProgressDlgUtil.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the quit event with the login token, the mMeetingNo stored in the 100001 branch, the
     * same name fallback as startMeeting, and "1". As with the open event, parse failures in the
     * reply are only logged.
     */
    private void quitMeeting() {
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(this);
        final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);

        SocketNetUtil.quitMeetingEvent(bean.getToken(), mMeetingNo, personalInfo == null ? Build.MODEL : personalInfo.getName(), "1", new Ack() {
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
}
