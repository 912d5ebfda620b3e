/*
 * Shows one meeting record fetched from the server by the id passed in the launch intent, and lets
 * the user delete it. onCreate wires the delete button and starts the detail request, whose reply
 * fills the text views and reveals the h323 and creation-time rows only when the server flags
 * them. Tapping delete opens a confirmation dialog; confirming sends the delete request, which on
 * success posts an EVENTBUS_MEETRECORD event and closes the screen. The duration comes either from
 * the intent or from the server's minute count, chosen by the STATE extra.
 */
package com.melraren.meeting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.MeetingDelResponse;
import com.melraren.meeting.response.MeetingInfoResponse;
import com.melraren.meeting.ui.dialog.ResourceManageDialog;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议记录详情
 */
public class MeetRecordDetailActivity extends BaseActivity {

    /**
     * Set in initView; each ll/view pair is a row and its separator that the detail reply may make
     * visible.
     */
    private TextView tvnum, tvtitle, tvcreatetime, tvstarttime, tvduration, tvtype, tvh323, tvcreator, tvdelete;
    private LinearLayout llcreatetime, llh323;
    private View viewcreatetime, viewh323;
    /**
     * All three come from the launch intent's extras in getIntent.
     */
    private String mId, mState, mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the next two calls use tvdelete and mId, so initView and getIntent must
        // have set them by this point.
        super.onCreate(savedInstanceState);
        initEvent();
        requestNetData();
    }

    private void initEvent() {
        tvdelete.setOnClickListener(this);
    }

    private void requestNetData() {
        try {
            NetUtil.meetingRecordDetail(mId, new NetRequest() {

                @Override
                public void onSuccess(String response, int id) {
                    // Only code 200 fills the screen; any other code just shows the server's
                    // message.
                    MeetingInfoResponse resp = new Gson().fromJson(response, MeetingInfoResponse.class);
                    if (resp.getCode() == 200) {
                        //h323
                        if ("1".equals(resp.getRes().getH323())) {
                            // This code only ever makes these rows visible and never hides them.
                            llh323.setVisibility(View.VISIBLE);
                            viewh323.setVisibility(View.VISIBLE);
                            tvh323.setText(resp.getRes().getH323_ip());
                        }
                        //预定会议
                        if ("1".equals(resp.getRes().getMeeting_type())) {
                            llcreatetime.setVisibility(View.VISIBLE);
                            viewcreatetime.setVisibility(View.VISIBLE);
                            tvcreatetime.setText(resp.getRes().getCreate_time());
                            tvtype.setText(CommonUtil.getString(R.string.order));
                        } else {
                            tvtype.setText(CommonUtil.getString(R.string.immediate));
                        }
                        tvnum.setText(resp.getRes().getMeeting_number());
                        tvtitle.setText(resp.getRes().getTitle());
                        tvstarttime.setText(resp.getRes().getStart_time());
                        // With STATE "1" the DURATION extra is shown as given; otherwise the
                        // server's duration in minutes is formatted by minute2HourMinute.
                        if ("1".equals(mState)) {
                            tvduration.setText(mDuration);
                        } else {
                            tvduration.setText(minute2HourMinute(String.valueOf(resp.getRes().getDuration())));
                        }
                        tvcreator.setText(resp.getRes().getName());
                    } else {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here: they are printed, saved
            // through PrintErrorLogUtil and toasted with the application context.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meetrecord_detail;
    }

    @Override
    public void initView(View view) {
        tvnum = (TextView) findViewById(R.id.tv_num);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvcreatetime = (TextView) findViewById(R.id.tv_createtime);
        llcreatetime = (LinearLayout) findViewById(R.id.ll_createtime);
        viewcreatetime = findViewById(R.id.view_createtime);
        tvstarttime = (TextView) findViewById(R.id.tv_starttime);
        tvduration = (TextView) findViewById(R.id.tv_duration);
        tvtype = (TextView) findViewById(R.id.tv_type);
        tvh323 = (TextView) findViewById(R.id.tv_h323);
        llh323 = (LinearLayout) findViewById(R.id.ll_h323);
        viewh323 = findViewById(R.id.view_h323);
        tvcreator = (TextView) findViewById(R.id.tv_creator);
        tvdelete = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void getIntent(Intent intent) {
        // "ID" is the record id, used for the detail request and for deletion.
        mId = intent.getExtras().getString("ID");
        mState = intent.getExtras().getString("STATE");//为"1"时直接显示传入的时长
        mDuration = intent.getExtras().getString("DURATION");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetrecorddetail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the static ProgressDlgUtil dialog if one is still up when the screen goes away.
        ProgressDlgUtil.dismiss();
    }

    //将s分钟转换为h时m分
    private String minute2HourMinute(String s) {
        // The text must be an integer or Integer.parseInt throws NumberFormatException. Example:
        // "135" gives h=2, m=15, so the result is 2 + meetdetail10 + 15 + meetdetail11; "45" gives
        // h=0 and only 45 + meetdetail11.
        int time = Integer.parseInt(s);
        int h = time / 60;
        int m = time % 60;
        return h == 0 ? m + CommonUtil.getString(R.string.meetdetail11) : (h + CommonUtil.getString(R.string.meetdetail10) + m + CommonUtil.getString(R.string.meetdetail11));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick sees every click first; this switch adds only the delete button.
        switch (v.getId()) {
            case R.id.tv_delete:
                showMyDialog();
                break;
            default:
                break;
        }
    }

    private void deleteRecord() {
        try {
            // Uses the same mId as the detail request, so the record being shown is the one
            // removed.
            NetUtil.meetingDel(mId, new NetRequest() {

                @Override
                public void onSuccess(String response, int id) {
                    MeetingDelResponse resp = new Gson().fromJson(response, MeetingDelResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, resp.getRes());
                        // Posted before finish so EventBus subscribers of EventItemBean can react
                        // to this id.
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRECORD"));
                        finish();
                    } else {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    private void showMyDialog() {
        // Deletion waits for the Yes button; No only closes the dialog.
        final ResourceManageDialog cdd = new ResourceManageDialog(this, CommonUtil.getString(R.string.meetrecorddetail05), true);
        cdd.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The dialog is closed before the request starts, so it is gone whatever the
                // reply.
                cdd.dismiss();
                deleteRecord();
            }
        });
        cdd.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                cdd.dismiss();
            }
        });
        cdd.show();
        // The width is set after show(), on the dialog's window.
        setDialogWindowAttr(cdd, this);
    }

    /**
     * Sets the dialog's window width to about nine tenths of the display width.
     */
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Divides before multiplying: 1080 px gives 108 * 9 = 972, and 1085 px also gives 972, so
        // the width can fall a few pixels below 90%.
        lp.width = (dm.widthPixels / 10) * 9; // 设置宽度
        dlg.getWindow().setAttributes(lp);
    }
}
