/*
 * Collects the settings for a new meeting and checks them: title, optional password, start time,
 * duration, repeat rule, participant count and the feature switches. It then creates the meeting
 * on the server and either shares it or starts it at once. onCreate wires the listeners and calls
 * checkUserType. For user type 1 that reply chains to requestNetData, and that reply chains to
 * checkResource, so the feature rows, the duration labels (mHours) and the free-resource count
 * (mCount) exist only once those replies arrive. submit branches on the start-time text: a
 * scheduled meeting goes through NetUtil.forward, an immediate one through NetUtil.current. Server
 * sub-codes then pick a live-address screen, a join prompt, a capacity notice, the share sheet or
 * startMeeting, which hands over to the VideoSDK meeting service.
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
import cn.gardetor.mylibrary.VMeetingError;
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
import com.melraren.meeting.utils.NetTool;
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
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own listener for two outside sources. The share platforms report through onComplete,
 * onError and onCancel. The meeting service reports through onMeetingEvent. The meeting listener
 * is attached in startMeeting only on the branch where the SDK is already initialised, and it is
 * detached in onDestroy under the same condition.
 */
public class HostMeetingActivity extends BaseActivity implements PlatformActionListener, VMeetingServiceListener {

    /**
     * Passed unchanged as the terminal-type argument of VMeetingService.startMeeting and used
     * nowhere else in this class.
     */
    private static final int STYPE = 99; // 终端类型（必需）

    private ScrollView mysvRoot;
    private EditText myetMeetTitle;
    private ToggleButton mytbPwd;
    private LinearLayout myllPwd;
    private EditText myetPwd;
    private LinearLayout myllStartTime;
    private TextView mytvStartTime;
    private LinearLayout mylldetail;
    private LinearLayout myllduration;
    private TextView mytvduration;
    private TextView mytvremain;
    private EditText myettyperesource01;
    private ImageView myivdelete01;
    private LinearLayout myllcircle;
    private TextView mytvcircle;
    private View viewloopenddate;
    private LinearLayout llloopenddate;
    private TextView tvloopenddate;
    private LinearLayout myllfangshu02;
    private TextView mytvremain02;
    private View myviewfangshu02;
    private LinearLayout myllroomtype;
    private EditText myettyperesource02;
    private ImageView myivdelete02;
    private View myviewroomtype;
    private Button btnstartmeeting;
    private ToggleButton mytbh323;
    private ToggleButton mytbstore;
    private ToggleButton mytbcmr;
    private ToggleButton mytbteleconf;
    private ToggleButton mytbfixed;
    private ToggleButton mytbjoin;
    private ToggleButton mytblive;
    private ToggleButton mytbseminar;
    private LinearLayout myllh323;
    private LinearLayout myllstore;
    private LinearLayout myllcmr;
    private LinearLayout myllteleconf;
    private LinearLayout myllfixed;
    private LinearLayout mylljoin;
    private LinearLayout mylllive;
    private LinearLayout myllseminar;
    private View myviewh323;
    private View myviewstore;
    private View myviewcmr;
    private View myviewteleconf;
    private View myviewfixed;
    private View myviewjoin;
    private View myviewlive;
    private View myviewseminar;

    private List<MeetingBaseInfoResponse.ResBean.RoomTypeBean> mRoomTypeList;

    private TextView dialogTvSure;
    private TextView dialogTvCancel;
    private NumberPicker dialogNpHour;
    private NumberPicker dialogNpMinute;
    private BottomSheetDialog mBSDialog;

    /**
     * Live permission copied from the meeting-info reply. onDateSet shows the live row only when
     * this equals 1. It stays 0 until that reply arrives, so picking a time earlier leaves the row
     * hidden.
     */
    private int mLiveType;
    /**
     * Seminar permission from the same reply, read by onDateSet in the same way as mLiveType to
     * decide whether the seminar row appears.
     */
    private int mWebinarType;

    private TimePickerDialog mTimePickDialog;

    /**
     * Set only from a successful checkUserType reply. 1 enables every resource query and
     * submission, and 2 redirects away. Until the reply arrives it holds 0, and submit then
     * validates nothing about participants and sends no request.
     */
    private int mUserType;
    /**
     * Participant count as typed. submit reads it from the first field on the scheduled path and
     * from the second on the immediate path, and the 50-person seminar check reuses it.
     */
    private String mRoomNum = "";

    /**
     * Meeting number from the latest create reply. startMeeting writes it to preferences under
     * SP_MEETING_NO, and the socket open and quit events both send it.
     */
    private String mMeetingNo = "";
    private String mTitle = "";
    private String mPwd = "";
    /**
     * Start time as sent to forward: the displayed time with ":00" appended.
     */
    private String mStartTime = "";
    /**
     * Duration in whole minutes as a decimal string, produced by timeToMinute; for example 2 hours
     * 30 minutes becomes "150".
     */
    private String mDuration = "";
    /**
     * Repeat code "0" to "4" from circleCast. Any value other than "0" makes submit demand a loop
     * end date.
     */
    private String mCircle = "";
    /**
     * Share sheet shown after a scheduled meeting is created. Its dismiss listener sets it back to
     * null, which is why every button handler checks for null before dismissing it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private TextView tvWechat;
    private TextView tvCopy;
    private TextView tvCancel;
    private TextView tvQQ;
    /**
     * The share fields below are filled from the scheduled create reply just before
     * showBottomDialog runs, and getShareContent combines them with the form values into
     * mShareText.
     */
    private String mShareLink = "";
    private String mShareH323Ip = "";
    private String mShareSip = "";
    private String mShareMeetNum = "";
    private String mShareTelNum = "";
    /**
     * Final share text; WeChat, QQ and the clipboard all use this same string.
     */
    private String mShareText = "";
    private NumberPicker dialogNpCircle;
    /**
     * Hour labels built from the server's duration list, each number followed by the hour-unit
     * string. The duration picker's value indexes straight into this array.
     */
    private String[] mHours;
    /**
     * Minute labels, rebuilt each time the duration sheet opens; the minute picker's value indexes
     * into it.
     */
    private String[] mMinutes;
    /**
     * Repeat labels, rebuilt each time the repeat sheet opens. Their order must match the codes in
     * circleCast, because the picker index selects the label and circleCast maps that label back
     * to a code.
     */
    private String[] mCircles;
    /**
     * Free-resource count from the last successful resource query. The -1 sentinel means no query
     * has succeeded yet, and while it holds, submit rejects every participant count for type-1
     * users.
     */
    private int mCount = -1;
    /**
     * The six fields from here through isSeminarOpen are a snapshot taken by disableToggleButton
     * before the fixed switch forces those switches on. enableToggleButton restores from them.
     */
    private boolean isH323Open;
    private boolean isCmrOpen;
    private boolean isTeleconfOpen;
    private boolean isStoreOpen;
    private boolean isLiveOpen;
    private boolean isSeminarOpen;
    private boolean isFixedOpen;
    private boolean isJoinOpen;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hostmeeting;
    }

    @Override
    public void initView(View view) {
        mysvRoot = (ScrollView) findViewById(R.id.sv_root);
        myetMeetTitle = (EditText) findViewById(R.id.et_meettitle);
        mytbPwd = (ToggleButton) findViewById(R.id.tb_pwd);
        myllPwd = (LinearLayout) findViewById(R.id.ll_pwd);
        myetPwd = (EditText) findViewById(R.id.et_pwd);
        myllStartTime = (LinearLayout) findViewById(R.id.ll_starttime);
        mytvStartTime = (TextView) findViewById(R.id.tv_starttime);
        mylldetail = (LinearLayout) findViewById(R.id.ll_detail);
        myllduration = (LinearLayout) findViewById(R.id.ll_duration);
        mytvduration = (TextView) findViewById(R.id.tv_duration);
        mytvremain = (TextView) findViewById(R.id.tv_remain);
        myettyperesource01 = (EditText) findViewById(R.id.et_type_resource01);
        myivdelete01 = (ImageView) findViewById(R.id.iv_delete01);
        myllcircle = (LinearLayout) findViewById(R.id.ll_circle);
        mytvcircle = (TextView) findViewById(R.id.tv_circle);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = (LinearLayout) findViewById(R.id.ll_loopenddate);
        tvloopenddate = (TextView) findViewById(R.id.tv_loopenddate);
        myllfangshu02 = (LinearLayout) findViewById(R.id.ll_fangshu02);
        mytvremain02 = (TextView) findViewById(R.id.tv_remain02);
        myviewfangshu02 = findViewById(R.id.view_fangshu02);
        myllroomtype = (LinearLayout) findViewById(R.id.ll_roomtype);
        myettyperesource02 = (EditText) findViewById(R.id.et_type_resource02);
        myivdelete02 = (ImageView) findViewById(R.id.iv_delete02);
        myviewroomtype = findViewById(R.id.view_roomtype);
        btnstartmeeting = (Button) findViewById(R.id.btn_start_meeting);
        mytbh323 = (ToggleButton) findViewById(R.id.tb_h323);
        mytbstore = (ToggleButton) findViewById(R.id.tb_store);
        mytbcmr = (ToggleButton) findViewById(R.id.tb_cmr);
        mytbteleconf = (ToggleButton) findViewById(R.id.tb_teleconf);
        mytbfixed = (ToggleButton) findViewById(R.id.tb_fixed);
        mytbjoin = (ToggleButton) findViewById(R.id.tb_join);
        mytblive = (ToggleButton) findViewById(R.id.tb_live);
        mytbseminar = (ToggleButton) findViewById(R.id.tb_seminar);
        myllh323 = (LinearLayout) findViewById(R.id.ll_h323);
        myllstore = (LinearLayout) findViewById(R.id.ll_store);
        myllcmr = (LinearLayout) findViewById(R.id.ll_cmr);
        myllteleconf = (LinearLayout) findViewById(R.id.ll_teleconf);
        myllfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        mylljoin = (LinearLayout) findViewById(R.id.ll_join);
        mylllive = (LinearLayout) findViewById(R.id.ll_live);
        myllseminar = (LinearLayout) findViewById(R.id.ll_seminar);
        myviewh323 = findViewById(R.id.view_h323);
        myviewstore = findViewById(R.id.view_store);
        myviewcmr = findViewById(R.id.view_cmr);
        myviewteleconf = findViewById(R.id.view_teleconf);
        myviewfixed = findViewById(R.id.view_fixed);
        myviewjoin = findViewById(R.id.view_join);
        myviewlive = findViewById(R.id.view_live);
        myviewseminar = findViewById(R.id.view_seminar);

        // Prefills the title with the cached user name followed by a fixed suffix string. When no
        // personal info is cached the title is left as the layout gives it, and submit will then
        // demand one.
        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(HostMeetingActivity.this);
        if (null != bean) {
            myetMeetTitle.setText(bean.getName() + CommonUtil.getString(R.string.newmeet14));
        }

        //会议信息请求完成前，不能选择会议时长
        myllduration.setEnabled(false);
        // The password row and the scheduled-meeting detail section start hidden. The password
        // toggle and onDateSet reveal them later.
        myllPwd.setVisibility(View.GONE);
        mylldetail.setVisibility(View.GONE);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.hostmeeting));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners go on first, so the fixed-switch listener already exists when the asynchronous
        // meeting-info reply restores the saved fixed choice. The user-type check then starts the
        // request chain that fills the form.
        handleUserInput();
        checkUserType();
    }

    /**
     * 验证用户类型
     */
    private void checkUserType() {
        // The catch only covers exceptions thrown while the request is issued. The onSuccess body
        // runs later, outside this try block.
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    // Type 1 reveals the immediate-path resource row and continues to
                    // requestNetData. Type 2 opens BoundCompanyActivity with ENTRANCE set to
                    // IMPROVE and closes this screen. Any other type leaves the form as it is,
                    // with no further requests.
                    if (resp.getCode() == 200) {
                        mUserType = resp.getRes();
                        if (mUserType == 1) {
                            //服务器查询资源显示
                            myllfangshu02.setVisibility(View.VISIBLE);
                            myviewfangshu02.setVisibility(View.VISIBLE);
                            //请求网络数据
                            mysvRoot.setVisibility(View.VISIBLE);
                            requestNetData();
                        } else if (mUserType == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ENTRANCE", "IMPROVE");
                            IntentUtil.startActivityWithExtra(HostMeetingActivity.this, bundle, BoundCompanyActivity.class);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * 网络请求，更新UI
     */
    private void requestNetData() {
        try {
            NetUtil.meetingInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        //h323入会
                        if (resp.getRes().getH323() == 1) {
                            myllh323.setVisibility(View.VISIBLE);
                            myviewh323.setVisibility(View.VISIBLE);
                        }
                        //是否可以存储录制文件到个人库
                        if (resp.getRes().getRecored_num() == 1) {
                            myllstore.setVisibility(View.VISIBLE);
                            myviewstore.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getCmr() == 1) {
                            //传统会议室（视频会议）入会
                            myllcmr.setVisibility(View.VISIBLE);
                            myviewcmr.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getTel_meeting() == 1) {
                            //电话会议入会权限
                            myllteleconf.setVisibility(View.VISIBLE);
                            myviewteleconf.setVisibility(View.VISIBLE);
                        }

                        if (resp.getRes().getFixed_meeting_num() == 1) {
                            //固定会议
                            myllfixed.setVisibility(View.VISIBLE);
                            myviewfixed.setVisibility(View.VISIBLE);
                            // Restores the last saved fixed choice, defaulting to on. If this
                            // changes the switch's state, the fixed listener from handleUserInput
                            // fires: it snapshots and force-checks the other six switches and
                            // locks them.
                            boolean fixed = PrefUtil.getBoolean(HostMeetingActivity.this, "MEETINGOPTIONS_FIXED", true);
                            mytbfixed.setChecked(fixed);
                        }

                        //直播权限
                        mLiveType = resp.getRes().getLive();
                        //研讨会权限
                        mWebinarType = resp.getRes().getWebinar();

                        //查询可选会议室
                        mRoomTypeList = resp.getRes().getRoom_type();
                        if (null != mRoomTypeList && mRoomTypeList.size() > 0) {
                        }

                        //可选的会议时长（小时）
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {
                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }

                        // Only now, with the permissions known, is the free resource amount
                        // queried for the immediate-start case.
                        checkResource();

                        //当网络请求资源查询完成时候，才可以选会议时长
                        myllduration.setEnabled(true);
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * 查询资源空闲量
     */
    private void checkResource() {
        try {
            // Queries free resources starting now, with the current time formatted by
            // DateUtils.getHourMinute plus ":00" and a duration of "0", which suits the
            // immediate-start form.
            NetUtil.checkResource(DateUtils.getHourMinute(System.currentTimeMillis()) + ":00", "0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                    if (resp.getCode() == 200) {
                        // Only type 1 updates mCount and prefills both participant fields with the
                        // full free amount; for example, 8 free puts "8" in each. Only the
                        // immediate-path label mytvremain02 is updated here; the scheduled label
                        // waits for a time or duration pick.
                        if (mUserType == 1) {
                            mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                            //更新参会人数
                            mCount = resp.getRes();
                            setRoomNo("" + mCount);
                        }
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * 处理用户输入
     */
    private void handleUserInput() {

        // Unchecking also clears the password, so submit sees an empty password and the share text
        // carries none.
        mytbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    myllPwd.setVisibility(View.VISIBLE);
                } else {
                    myllPwd.setVisibility(View.GONE);
                    myetPwd.setText("");
                }
            }
        });

        //input prompt
        myettyperesource01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; tapping it empties the field
                // through onClick, which hides the icon again.
                if (s.length() == 0) {
                    myivdelete01.setVisibility(View.GONE);
                } else {
                    myivdelete01.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        myettyperesource02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    myivdelete02.setVisibility(View.GONE);
                } else {
                    myivdelete02.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mytblive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Together with the seminar listener below, this stops the user from turning on
                // live and seminar together: checking either one disables the other, and
                // unchecking it re-enables it.
                if (isChecked) {
                    //开启直播时不能切换研讨会
                    mytbseminar.setEnabled(false);
                } else {
                    mytbseminar.setEnabled(true);
                }
            }
        });

        mytbseminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mytblive.setEnabled(false);
                } else {
                    mytblive.setEnabled(true);
                }
            }
        });

        //固定会议室开关处理
        mytbfixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only when the checked state actually changes, so disable and enable calls
                // alternate, and each enable restores the snapshot taken by the disable before it.
                if (isChecked) {
                    disableToggleButton();
                } else {
                    enableToggleButton();
                }
            }
        });

        // All of these clicks land in onClick and are dispatched by view id.
        myllStartTime.setOnClickListener(this);
        myllduration.setOnClickListener(this);
        myllcircle.setOnClickListener(this);
        llloopenddate.setOnClickListener(this);
        myivdelete01.setOnClickListener(this);
        myivdelete02.setOnClickListener(this);
        btnstartmeeting.setOnClickListener(this);

        // Restores the saved join switch, defaulting to on. submit sends it as "advance" only on
        // the scheduled path.
        mytbjoin.setChecked(PrefUtil.getBoolean(HostMeetingActivity.this, "MEETINGOPTIONS_JBH", true));
    }

    /**
     * 固定会议室功能：开启后，记住并打开H323、传统会议室、电话会议、录制、直播、研讨会开关，并禁用这些按钮
     */
    private void disableToggleButton() {
        // The snapshot must be taken before the forced setChecked(true) calls below; after them
        // every switch would read as checked and enableToggleButton could not restore the user's
        // choices.
        isH323Open = mytbh323.isChecked();
        isCmrOpen = mytbcmr.isChecked();
        isTeleconfOpen = mytbteleconf.isChecked();
        isStoreOpen = mytbstore.isChecked();
        isLiveOpen = mytblive.isChecked();
        isSeminarOpen = mytbseminar.isChecked();
        mytbh323.setChecked(true);
        mytbcmr.setChecked(true);
        mytbteleconf.setChecked(true);
        mytbstore.setChecked(true);
        // Checking live and seminar here fires their listeners, which disable each other; the
        // setEnabled(false) calls that follow lock all six anyway.
        mytblive.setChecked(true);
        mytbseminar.setChecked(true);
        mytbh323.setEnabled(false);
        mytbcmr.setEnabled(false);
        mytbteleconf.setEnabled(false);
        mytbstore.setEnabled(false);
        mytblive.setEnabled(false);
        mytbseminar.setEnabled(false);
    }

    /**
     * 固定会议室功能：关闭后，恢复H323、传统会议室、电话会议、录制、直播、研讨会开关并启用这些按钮
     */
    private void enableToggleButton() {
        // Setting the checked states first fires the live and seminar listeners with the restored
        // values. The setEnabled calls below then decide the final enabled state.
        mytbh323.setChecked(isH323Open);
        mytbcmr.setChecked(isCmrOpen);
        mytbteleconf.setChecked(isTeleconfOpen);
        mytbstore.setChecked(isStoreOpen);
        mytblive.setChecked(isLiveOpen);
        mytbseminar.setChecked(isSeminarOpen);
        // setEnabled runs after the setChecked calls so that it overrides whatever enabled state
        // the live and seminar listeners set while the checked states were being restored; of
        // those two, one that was on keeps the other locked.
        mytbh323.setEnabled(true);
        mytbcmr.setEnabled(true);
        mytbteleconf.setEnabled(true);
        mytbstore.setEnabled(true);
        mytblive.setEnabled(!isSeminarOpen);
        mytbseminar.setEnabled(!isLiveOpen);
    }

    /**
     * 设置参会人数
     */
    private void setRoomNo(String count) {
        // Writes the same count into both participant fields, because the scheduled path reads the
        // first and the immediate path reads the second. Any number the user had typed is
        // overwritten whenever a resource query succeeds.
        myettyperesource01.setText(count);
        myettyperesource02.setText(count);
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Every switch is first turned into a "1" or "0" string. Validation then branches on
        // whether the start-time text equals the immediate-start marker. Each failed check shows a
        // toast and returns without sending a request.
        String title = myetMeetTitle.getText().toString().trim();
        String pwd = myetPwd.getText().toString().trim();
        String starttime = mytvStartTime.getText().toString().trim();
        String advance;
        if (mytbjoin.isChecked()) {
            advance = "1";
        } else {
            advance = "0";
        }
        String h323;
        String cmr;
        String record;
        String live;
        String telMeeting;
        String webinar;
        String fixed;
        if (mytbh323.isChecked()) {
            h323 = "1";
        } else {
            h323 = "0";
        }
        if (mytbcmr.isChecked()) {
            cmr = "1";
        } else {
            cmr = "0";
        }
        if (mytbstore.isChecked()) {
            record = "1";
        } else {
            record = "0";
        }
        if (mytblive.isChecked()) {
            live = "1";
        } else {
            live = "0";
        }
        if (mytbteleconf.isChecked()) {
            telMeeting = "1";
        } else {
            telMeeting = "0";
        }
        if (mytbseminar.isChecked()) {
            webinar = "1";
        } else {
            webinar = "0";
        }
        if (mytbfixed.isChecked()) {
            fixed = "1";
        } else {
            fixed = "0";
        }

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.enter_conf_theme));
        } else if (mytbPwd.isChecked() && TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting05));
        } else if (!CommonUtil.getString(R.string.hostmeeting07).equals(starttime)) {
            //非立即开始
            String loopEndDate = "";
            // Scheduled path: the duration text comes from the duration sheet, and the first
            // participant field is checked against the free amount.
            String duration = mytvduration.getText().toString().trim();
            if (mUserType == 1) {
                mRoomNum = myettyperesource01.getText().toString().trim();
                if (TextUtils.isEmpty(mRoomNum)) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet28));
                    return;
                }
                // parseInt throws NumberFormatException on text that is not an int, and nothing in
                // submit catches it.
                int temp = Integer.parseInt(mRoomNum);
                // At least two participants are required; for example, "1" stops here with a
                // toast.
                if (temp < 2) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet30));
                    return;
                }
                //还没有获取到资源空闲量，或参会人数超过空闲量
                if (mCount == -1 || temp > mCount) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet29));
                    return;
                }
            }
            String circle = mytvcircle.getText().toString().trim();
            if (TextUtils.isEmpty(starttime)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet16));
            } else if (TextUtils.isEmpty(duration)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet17));
            } else if (("0" + CommonUtil.getString(R.string.meetdetail10) + "0" + CommonUtil.getString(R.string.meetdetail11)).equals(duration)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.meetdetail12));
            } else if (TextUtils.isEmpty(circle)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet18));
            } else {
                // circleCast turns the repeat label into a code. A code of "0" leaves loopEndDate
                // empty, and forward receives it that way.
                mCircle = circleCast(circle);
                //重复会议必须选择结束日期
                if (!"0".equals(mCircle)) {
                    loopEndDate = tvloopenddate.getText().toString().trim();
                    if (TextUtils.isEmpty(loopEndDate)) {
                        ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet32));
                        return;
                    }
                }
                //研讨会参会人数限制50人
                if ("1".equals(webinar) && Integer.parseInt(mRoomNum) > 50) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting34));
                } else {
                    mTitle = title;
                    mPwd = pwd;
                    mStartTime = starttime + ":00";
                    // Example: "2" plus the hour unit followed by "30" plus the minute unit gives
                    // 2 × 60 + 30, so "150".
                    mDuration = timeToMinute(duration);
                    // The 100001 and 100003 branches dismiss this progress dialog before showing
                    // their own dialogs.
                    ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
                    if (mUserType == 1) {
                        try {
                            NetUtil.forward(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate, mRoomNum, advance,
                                    h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                                            if (resp.getCode() == 200) {
                                                // Sub-code 100000 passes the four live fields to
                                                // LiveAddressActivity and posts EVENTBUS_NEWMEET so
                                                // subscribers elsewhere can react to the new
                                                // meeting. This screen then closes without showing
                                                // the share sheet.
                                                if (resp.getSub_code() == 100000) {
                                                    //新增时开启了直播权限，提示直播地址
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("live_rtmp", resp.getRes().getLive_rtmp());
                                                    bundle.putString("live_stream_key", resp.getRes().getLive_stream_key());
                                                    bundle.putString("live_player_url", resp.getRes().getLive_player_url());
                                                    bundle.putString("live_set_url", resp.getRes().getLive_set_url());
                                                    IntentUtil.startActivityWithExtra(HostMeetingActivity.this, bundle, LiveAddressActivity.class);

                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    finish();
                                                } else if (resp.getSub_code() == 100001) {
                                                    //100001：询问是否立即入会
                                                    mMeetingNo = resp.getRes().getMeeting_number();
                                                    ProgressDlgUtil.dismiss();
                                                    popupTips(resp.getRes().getMessage(), resp.getRes().getId());
                                                } else if (resp.getSub_code() == 100003) {
                                                    //100003：显示服务器返回的提示和时间
                                                    ProgressDlgUtil.dismiss();
                                                    showCreateMeetDialog1(resp.getRes().getMessage(), resp.getRes().getTime());
                                                } else {
                                                    //创建成功，显示分享
                                                    mShareMeetNum = resp.getRes().getMeeting_number();
                                                    mShareLink = resp.getRes().getLink();
                                                    mShareH323Ip = resp.getRes().getH323_ip();
                                                    mShareTelNum = resp.getRes().getTel_meeting_number();
                                                    mShareSip = resp.getRes().getSip();

                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet24));

                                                    showBottomDialog();
                                                }
                                            } else {
                                                ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
        } else {
            //立即开始
            if (mUserType == 1) {
                // Immediate path: the second participant field is validated with the same three
                // checks as the scheduled path.
                mRoomNum = myettyperesource02.getText().toString().trim();
                if (TextUtils.isEmpty(mRoomNum)) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet28));
                    return;
                }
                int temp = Integer.parseInt(mRoomNum);
                if (temp < 2) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet30));
                    return;
                }
                //还没有获取到资源空闲量，或参会人数超过空闲量
                if (mCount == -1 || temp > mCount) {
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet29));
                    return;
                }
            }
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            if (mUserType == 1) {
                try {
                    // Unlike forward, this request sends no start time, duration, repeat, join,
                    // live or seminar values. Because it takes a raw StringCallback it handles
                    // onError itself: it dismisses the progress dialog and picks a network or
                    // server toast by checking connectivity.
                    NetUtil.current(title, pwd, mRoomNum, h323, cmr, record, telMeeting, fixed, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDlgUtil.dismiss();
                            if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                            } else {
                                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                            if (resp.getCode() == 200) {
                                // The meeting number is stored before branching, so startMeeting
                                // saves and reports the right number whether it is reached
                                // directly or through either prompt.
                                mMeetingNo = resp.getRes().getMeeting_number();
                                if (resp.getSub_code() == 100002) {
                                    //100002：询问是否立即入会
                                    ProgressDlgUtil.dismiss();
                                    showCreateMeetDialog(resp.getRes().getMessage(), resp.getRes().getTime(), resp.getRes().getId());
                                } else if (resp.getSub_code() == 100001) {
                                    //100001：询问是否立即入会
                                    ProgressDlgUtil.dismiss();
                                    popupTips(resp.getRes().getMessage(), resp.getRes().getId());
                                } else {
                                    // Any other sub-code starts the meeting at once, with the
                                    // progress dialog still showing. onMeetingEvent dismisses it
                                    // on MEETING_CONNECTING.
                                    startMeeting(resp.getRes().getId());
                                }
                            } else {
                                ProgressDlgUtil.dismiss();
                                ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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

    /**
     * 提示窗
     */
    private void popupTips(String content, final String meetingId) {
        // Yes shows the progress dialog again and starts the meeting with the id from the reply.
        // No only closes the dialog, so the meeting the server created is not started from here.
        final CommonDialog dialog = new CommonDialog(HostMeetingActivity.this, content, CommonUtil.getString(R.string.hostmeeting31), true);
        dialog.setYesOnclickListener(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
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
        ProjectUtil.setDialogWindowAttr(dialog);//设置弹窗尺寸
    }

    /**
     * 已经预定将创建提示窗
     */
    private void showCreateMeetDialog(String message, String time, final String meetingId) {
        // The server's message and time are joined with a blank line between them. Confirming
        // starts the meeting in the same way as popupTips.
        final CreateMeetDialog dialog = new CreateMeetDialog(this, message + "\n\n" + time, CommonUtil.getString(R.string.hostmeeting31));
        dialog.setYesOnclickListener(new CreateMeetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
                startMeeting(meetingId);
            }
        });
        dialog.setNoOnclickListener(new CreateMeetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);//设置弹窗尺寸
    }

    /**
     * 扩容提示
     */
    private void showCreateMeetDialog1(String message, String time) {
        // A notice only: both buttons just close the dialog, and nothing is started or retried.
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
        ProjectUtil.setDialogWindowAttr(dialog);//设置弹窗尺寸
    }

    /**
     * 开始会议
     */
    private void startMeeting(final String meetingId) {
        // When the SDK is not initialised yet, this call starts initialisation with the cached
        // app-init key, secret and domain, shows an error toast and dismisses progress. It does
        // not start the meeting in the same call.
        final VideoSDK videoSDK = VideoSDK.getInstance();
        if (!videoSDK.isInitialized()) {
            AppInitResponse.ResBean bean = UserInfoManager.getAppInit(HostMeetingActivity.this);
            MainApplication.initVideoSDK(bean.getKey(), bean.getSecret(), bean.getDomain());
            Toast.makeText(this, CommonUtil.getString(R.string.hostmeeting11) + HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
            ProgressDlgUtil.dismiss();
        } else {
            final VMeetingService meetingService = videoSDK.getVMeetingService();
            // This listener is needed for onMeetingEvent to receive the connect and disconnect
            // events that dismiss progress and close the screen.
            meetingService.addListener(this);
            final VStartMeetingOptions opts = new VStartMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;
            //保存会议号
            PrefUtil.putString(HostMeetingActivity.this, "SP_MEETING_NO", mMeetingNo);

            final LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(HostMeetingActivity.this);
            final PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(HostMeetingActivity.this);
            // The display name falls back to the device model when no personal info is cached. The
            // return code is checked below as well as the callback, so a synchronous refusal also
            // shows the failure toast and dismisses progress.
            int ret = meetingService.startMeeting(
                    HostMeetingActivity.this,
                    MyConstant.URL_PRE_DEV,
                    MainApplication.getUserParams(),
                    meetingId,
                    STYPE,
                    (null == personalInfo) ? Build.MODEL : personalInfo.getName(),
                    opts,
                    new StartMeetingCallback() {
                        @Override
                        public void startOnSuccess() {
                            // Once the SDK reports a successful start, the socket server is told
                            // the host opened the meeting, with the login token, meeting id,
                            // meeting number and display name. The ack handler parses the first
                            // argument as JSON and logs any parse error to the crash file.
                            SocketNetUtil.openMeetingEvent(bean.getToken(), meetingId, mMeetingNo, (null == personalInfo) ? Build.MODEL : personalInfo.getName(), new Ack() {
                                @Override
                                public void call(Object... args) {
                                    try {
                                        JSONObject object = new JSONObject(args[0].toString());
                                        int code = (Integer) object.get("code");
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
                            ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.hostmeeting10));
                            ProgressDlgUtil.dismiss();
                        }
                    });
            if (ret != VMeetingError.MEETING_ERROR_SUCCESS) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting10));
                ProgressDlgUtil.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the form rows, the share-sheet buttons and the bottom-sheet cancel
        // button, chosen by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_starttime:
                showTimePickDialog();
                break;
            case R.id.ll_duration:
                selectDuration();
                break;
            case R.id.iv_delete01:
                myettyperesource01.setText("");
                break;
            case R.id.ll_circle:
                selectCircle();
                break;
            case R.id.ll_loopenddate:
                selectLoopEndDate();
                break;
            case R.id.iv_delete02:
                myettyperesource02.setText("");
                break;
            case R.id.btn_start_meeting:
                submit();
                break;
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            case R.id.tv_cancel:
                // Cancel on the share sheet closes the activity as well; the meeting already
                // exists on the server at this point.
                if (null != mBottomSheetDialog) {
                    mBottomSheetDialog.dismiss();
                }
                finish();
                break;
            case R.id.tv_qq:
                qqShare();
                break;
            case R.id.tv_dialog_cancel:
                // The duration and repeat sheets share this cancel id; mBSDialog holds whichever
                // sheet was opened last.
                mBSDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void showBottomDialog() {
        // Touching outside does not close the sheet, so the user leaves through one of its four
        // buttons, and each of them finishes the activity.
        mBottomSheetDialog = new BottomSheetDialog(HostMeetingActivity.this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
        // The share text is built once, when the sheet opens. It uses the form values as they are
        // now plus the share fields set just before this call.
        getShareContent();
    }

    /**
     * 获取分享内容
     */
    private void getShareContent() {
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(HostMeetingActivity.this);
        // Falls back to the device model as the sender name when no personal info is cached, the
        // same fallback startMeeting uses.
        String name = (null == resBean) ? Build.MODEL : resBean.getName();
        String title = myetMeetTitle.getText().toString().trim();
        String time = mytvStartTime.getText().toString().trim();
        String password = myetPwd.getText().toString().trim();
        ShareContentBean bean = new ShareContentBean(name, title, time, mShareMeetNum, password, mShareTelNum, mShareH323Ip, mShareSip, mShareLink);
        mShareText = ProjectUtil.getShareContent(bean);
    }

    private void wechatShare() {
        // Requests a plain-text share with an empty title. The result comes back to onComplete,
        // onError or onCancel, and the sheet and activity close right after the request is made.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行文本分享
        wechat.share(sp);

        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
        }
        finish();
    }

    private void qqShare() {
        // Same flow as wechatShare, but aimed at the QQ platform.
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

    private void copyLink() {
        // Copies the full share text rather than only the link, then confirms with a toast and
        // closes.
        ClipboardUtil.copy(mShareText, HostMeetingActivity.this);
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));

        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to makeText.
        Toast.makeText(this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * 日期时间选择器
     */
    public void showTimePickDialog() {
        // end is the fixed latest selectable instant in epoch milliseconds. The picker opens on
        // the time already shown, or, for an immediate start, on DateUtils.getSpecialTime(), which
        // is also the earliest selectable time.
        long current , end =  3187180800000L;
        String starttime = mytvStartTime.getText().toString().trim();
        if (!CommonUtil.getString(R.string.hostmeeting07).equals(starttime)) {
            current = DateUtils.data2Millseconds(starttime + ":00");
        } else {
            //当为立即开始时，选择时间线为当前时间点
            current = DateUtils.getSpecialTime();
        }
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setCurrentMillseconds(current)
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(DateUtils.getSpecialTime())
                .setMaxMillseconds(end)
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener)
                .build();

        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
            // A pick earlier than now switches the form back to immediate start: the marker text
            // is shown, the detail section is hidden and the immediate resource rows appear. A
            // later pick shows the formatted time, shows the detail section and hides the
            // immediate rows.
            if (millseconds < System.currentTimeMillis()) {
                mytvStartTime.setText(CommonUtil.getString(R.string.hostmeeting07));
                mylldetail.setVisibility(View.GONE);
                myllroomtype.setVisibility(View.VISIBLE);
                myviewroomtype.setVisibility(View.VISIBLE);
                myllfangshu02.setVisibility(View.VISIBLE);
                myviewfangshu02.setVisibility(View.VISIBLE);
            } else {
                mytvStartTime.setText(DateUtils.getHourMinute(millseconds));
                mylldetail.setVisibility(View.VISIBLE);
                myllroomtype.setVisibility(View.GONE);
                myviewroomtype.setVisibility(View.GONE);
                myllfangshu02.setVisibility(View.GONE);
                myviewfangshu02.setVisibility(View.GONE);

                // The join row appears for any scheduled pick. The live and seminar rows appear
                // only with the matching permission from the meeting-info reply.
                mylljoin.setVisibility(View.VISIBLE);
                myviewjoin.setVisibility(View.VISIBLE);
                if (mLiveType == 1) {
                    mylllive.setVisibility(View.VISIBLE);
                    myviewlive.setVisibility(View.VISIBLE);
                }

                if (mWebinarType == 1) {
                    myllseminar.setVisibility(View.VISIBLE);
                    myviewseminar.setVisibility(View.VISIBLE);
                }

                //查询资源可用量
                if (mUserType == 1) {
                    String duration = mytvduration.getText().toString().trim();
                    if (TextUtils.isEmpty(duration)) {
                        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet17));
                    } else {
                        try {
                            // On success the free amount updates both remaining labels and mCount,
                            // and prefills both participant fields through setRoomNo.
                            NetUtil.checkResource(DateUtils.getHourMinute(millseconds) + ":00", timeToMinute(duration), new NetRequest() {
                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        mytvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mCount = resp.getRes();
                                        setRoomNo("" + mCount);
                                    } else {
                                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
        }
    };

    @Override
    public void onMeetingEvent(int eventType, int arg1, int arg2) {
        // On disconnect, a socket quit event is sent and the screen closes. On connecting, the
        // progress dialog goes away. On connected, the start button is disabled so a second
        // submission cannot start another meeting.
        switch (eventType) {
            case VMeetingEvent.MEETING_DISCONNECTED:
                quitMeeting();
                finish();
                break;
            case VMeetingEvent.MEETING_CONNECTING:
                ProgressDlgUtil.dismiss();
                break;
            case VMeetingEvent.MEETING_CONNECTED:
                btnstartmeeting.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void quitMeeting() {
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(HostMeetingActivity.this);
        PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(HostMeetingActivity.this);
        // Sends the quit event with the login token, the stored meeting number and the same
        // display-name fallback used when joining; the ack is ignored.
        SocketNetUtil.quitMeetingEvent(bean.getToken(), mMeetingNo, (null == personalInfo) ? Build.MODEL : personalInfo.getName(), "1", new Ack() {
            @Override
            public void call(Object... args) {
            }
        });
    }

    /**
     * 底部dialog选择会议时长
     */
    private void selectDuration() {
        // A new sheet is built on every open. Its hour picker depends on mHours from
        // requestNetData, which is why the duration row stays disabled until that reply.
        mBSDialog = new BottomSheetDialog(HostMeetingActivity.this, R.style.list_dialog_theme);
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
                // Picker values are indexes. Example: with hours 1 and 2 as labels, hour index 1
                // and minute index 1 give "2" plus the hour unit followed by "30" plus the minute
                // unit.
                String duration = mHours[hour] + mMinutes[minute];
                mytvduration.setText(duration);
                mBSDialog.dismiss();
                //查询资源可用量
                if (mUserType == 1) {
                    String temp = mytvStartTime.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet16));
                    } else {
                        String starttime = temp + ":00";
                        try {
                            NetUtil.checkResource(starttime, timeToMinute(duration), new NetRequest() {
                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        mytvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mCount = resp.getRes();
                                        setRoomNo("" + mCount);
                                    } else {
                                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * 初始化数值选择器
     */
    private void initDurationNumberPicker() {
        //小时
        dialogNpHour.setDisplayedValues(mHours);
        // With an empty mHours, setMaxValue(-1) throws IllegalArgumentException, because
        // NumberPicker requires a non-negative maximum. Both pickers reset to index 0 on each
        // open, not to the previous choice.
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        dialogNpHour.setValue(0);
        dialogNpHour.setWrapSelectorWheel(false);
        dialogNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpHour, HostMeetingActivity.this);
        //分钟
        mMinutes = new String[]{"0" + CommonUtil.getString(R.string.meetdetail11),"30" + CommonUtil.getString(R.string.meetdetail11)};
        dialogNpMinute.setDisplayedValues(mMinutes);
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        dialogNpMinute.setValue(0);
        dialogNpMinute.setWrapSelectorWheel(false);
        dialogNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpMinute, HostMeetingActivity.this);
    }

    /**
     * 小时转换分钟
     *
     * @param duration 会议时长
     */
    private String timeToMinute(String duration) {
        // Splits first on the hour unit and then on the minute unit. Example: "1" plus the hour
        // unit plus "30" plus the minute unit gives the hour parts "1" and "30" plus unit, the
        // minute part "30", and 1 × 60 + 30 = 90. Text without the hour unit leaves a single part,
        // and hours[1] throws ArrayIndexOutOfBoundsException. split treats both unit strings as
        // regular expressions.
        String[] hours = duration.split(CommonUtil.getString(R.string.meetdetail10));
        String[] minutes = hours[1].split(CommonUtil.getString(R.string.meetdetail11));
        return String.valueOf(Integer.parseInt(hours[0]) * 60 + Integer.parseInt(minutes[0]));
    }

    /**
     * 人性化转数值
     *
     * @param circle 重复方式
     */
    private String circleCast(String circle) {
        String code;
        // Checks labels in the same order initCircleNumberPicker lists them, giving codes "0" to
        // "4". Text that matches no label falls back to "0", the no-repeat code, so submit then
        // skips the end-date requirement.
        if (CommonUtil.getString(R.string.newmeet19).equals(circle)) {
            //不重复
            code = "0";
        } else if (CommonUtil.getString(R.string.newmeet20).equals(circle)) {
            code = "1";
        } else if (CommonUtil.getString(R.string.newmeet21).equals(circle)) {
            code = "2";
        } else if (CommonUtil.getString(R.string.newmeet22).equals(circle)) {
            code = "3";
        } else if (CommonUtil.getString(R.string.newmeet25).equals(circle)){
            code = "4";
        } else {
            code = "0";
        }
        return code;
    }

    /**
     * 底部dialog选择重复方式
     */
    private void selectCircle() {
        mBSDialog = new BottomSheetDialog(HostMeetingActivity.this, R.style.list_dialog_theme);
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
                int circle = dialogNpCircle.getValue();
                // Index 0 is the no-repeat entry, so the end-date row is hidden; any other index
                // shows it. Hiding the row does not clear an end date picked earlier, but submit
                // reads that date only when the code is not "0".
                if (circle == 0) {
                    viewloopenddate.setVisibility(View.GONE);
                    llloopenddate.setVisibility(View.GONE);
                } else {
                    viewloopenddate.setVisibility(View.VISIBLE);
                    llloopenddate.setVisibility(View.VISIBLE);
                }
                mytvcircle.setText(mCircles[circle]);
                mBSDialog.dismiss();
            }
        });
        mBSDialog.setContentView(view);
        mBSDialog.show();
    }

    /**
     * 重复会议结束日期选择器
     */
    private void selectLoopEndDate() {
        // Date-only picker running from now up to the same fixed bound as the start-time picker.
        // Its minimum is the current moment, not the chosen meeting start.
        long end =  3187180800000L;
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(end)
                .setType(Type.YEAR_MONTH_DAY)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
                        // Stores the date formatted by DateUtils.getYMD; submit sends that text to
                        // forward as the loop end date.
                        tvloopenddate.setText(DateUtils.getYMD(millseconds));
                    }
                })
                .build();

        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * 初始化数值选择器
     */
    private void initCircleNumberPicker() {
        // The label order here is the contract with circleCast: index n must be the label that
        // maps to code n.
        mCircles = new String[]{
                CommonUtil.getString(R.string.newmeet19),
                CommonUtil.getString(R.string.newmeet20),
                CommonUtil.getString(R.string.newmeet21),
                CommonUtil.getString(R.string.newmeet22),
                CommonUtil.getString(R.string.newmeet25),
        };
        dialogNpCircle.setDisplayedValues(mCircles);
        dialogNpCircle.setMinValue(0);
        dialogNpCircle.setMaxValue(mCircles.length - 1);
        dialogNpCircle.setValue(0);
        dialogNpCircle.setWrapSelectorWheel(false);
        dialogNpCircle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpCircle, HostMeetingActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only when the SDK is initialised, which mirrors the only branch
        // of startMeeting that adds it. The progress dialog is dismissed so it cannot outlive this
        // activity.
        super.onDestroy();

        VideoSDK videoSDK = VideoSDK.getInstance();
        if (videoSDK.isInitialized()) {
            VMeetingService meetingService = videoSDK.getVMeetingService();
            meetingService.removeListener(this);
        }
        ProgressDlgUtil.dismiss();
    }
}
