/*
 * Shows two meeting toggles whose states persist in PrefUtil under MEETINGOPTIONS_FIXED and
 * MEETINGOPTIONS_JBH, both defaulting to true. onCreate starts a request for the meeting base info
 * and restores the toggles; the fixed-number row is made visible only when the server returns
 * fixed_meeting_num 1. The toggles are written back in onDestroy, so stored values change only
 * when the screen is destroyed.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.MeetingBaseInfoResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 会议其他选项
 */
public class MeetingOptionActivity extends BaseActivity {
    private LinearLayout llfixed;
    private ToggleButton tbFixed, tbJbh;
    private View viewfixed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toggles are restored whether or not this request succeeds.
        requestNetData();
        tbFixed.setChecked(PrefUtil.getBoolean(this, "MEETINGOPTIONS_FIXED", true));
        tbJbh.setChecked(PrefUtil.getBoolean(this, "MEETINGOPTIONS_JBH", true));
    }

    private void requestNetData() {
        try {
            NetUtil.meetingInfo(new NetRequest() {

                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        //fixed_meeting_num为1时显示该选项
                        if (resp.getRes().getFixed_meeting_num() == 1) {
                            llfixed.setVisibility(View.VISIBLE);
                            viewfixed.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a non-200 code the row keeps the visibility the layout gives it and
                        // the server's message is shown.
                        ToastUtil.showToast(MeetingOptionActivity.this, resp.getMsg());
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
        return R.layout.activity_meeting_option;
    }

    @Override
    public void initView(View view) {
        llfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        viewfixed = findViewById(R.id.view_fixed);
        tbFixed = (ToggleButton) findViewById(R.id.tb_fixed);
        tbJbh = (ToggleButton) findViewById(R.id.tb_jbh);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.setting06));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both values are saved even when the fixed row was never made visible.
        PrefUtil.putBoolean(this, "MEETINGOPTIONS_FIXED", tbFixed.isChecked());
        PrefUtil.putBoolean(this, "MEETINGOPTIONS_JBH", tbJbh.isChecked());
    }
}
