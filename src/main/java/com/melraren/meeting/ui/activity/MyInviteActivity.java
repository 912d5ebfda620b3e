/*
 * Shows a pop-up share sheet that fetches the invitation text for the current meeting and hands it
 * to WeChat, SMS, email or the clipboard. onCreate binds the option views, routes their clicks to
 * onClick, and starts one request keyed by the meeting number kept in preferences. A successful
 * reply fills mShareContent, the single piece of state every option reads. A tap before that text
 * exists shows a toast and closes the sheet. Any other tap closes it right after the chosen option
 * runs, and the WeChat outcome comes back through the PlatformActionListener methods.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.melraren.meeting.R;
import com.melraren.meeting.bean.ShareContentBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.MeetingShareResponse;
import com.melraren.meeting.utils.ClipboardUtil;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.ShareUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Description:我邀请的
 */
public class MyInviteActivity extends Activity implements View.OnClickListener,PlatformActionListener{
    /**
     * The five option rows of the sheet; initEvent sends every one of them to onClick, which tells
     * them apart by view id.
     */
    private TextView tvWechat;
    private TextView tvSms;
    private TextView tvEmail;
    private TextView tvCopy;
    private TextView tvCancel;

    /**
     * Text built from the server reply; it stays null until requestNetData succeeds, and onClick
     * treats null or empty as not ready.
     */
    private String mShareContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the window closes the screen without choosing any option.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_invite );

        initView();
        initEvent();
        requestNetData();
    }

    private void initView() {
        tvWechat = (TextView) findViewById(R.id.tv_wechat);
        tvSms = (TextView) findViewById(R.id.tv_sms);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initEvent() {
        tvWechat.setOnClickListener(this);
        tvSms.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 请求会议分享内容
     */
    private void requestNetData() {
        // MyMeetActivity saves this number just before it starts a meeting; with none saved no
        // request is made, mShareContent stays null and every tap only shows the not-ready toast.
        String meetingNo = PrefUtil.getString(this, "SP_MEETING_NO","");
        if (!TextUtils.isEmpty(meetingNo)){
            NetUtil.meetingShare(meetingNo, new NetRequest() {
                @Override
                public void onSuccess(String response,int id) {
                    MeetingShareResponse shareResponse = new Gson().fromJson(response,MeetingShareResponse.class);
                    // Only code 200 fills the share text; any other code shows the server's
                    // message and leaves mShareContent unset.
                    if (shareResponse.getCode()==200){
                        generateShareContent(shareResponse.getRes());
                    }else {
                        ToastUtil.showToast(MyInviteActivity.this,shareResponse.getMsg() );
                    }
                }
            });
        }
    }
    private void generateShareContent(MeetingShareResponse.ResBean resBean){
        ShareContentBean shareContentBean = new ShareContentBean(resBean.getName(),resBean.getTitle(),
                resBean.getTime(),resBean.getMeeting_number(),resBean.getPassword(),resBean.getTel_meeting_number(),
                resBean.getH323_ip(),resBean.getSip(),resBean.getLink());

        // ProjectUtil turns the reply's nine fields into the one text that each share option sends
        // unchanged.
        mShareContent = ProjectUtil.getShareContent(shareContentBean);
    }
    @Override
    public void onClick(View v) {
        // Every button, cancel included, passes this check first; if the reply has not arrived or
        // failed, the user gets a toast and the sheet closes instead of sending nothing.
        if (TextUtils.isEmpty(mShareContent)){
            ToastUtil.showToast(this,CommonUtil.getString( R.string.shareinmeeting05) );
            this.finish();
            return;
        }

        switch (v.getId()){
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_sms:
                ShareUtil.sendSms(this,mShareContent );
                break;
            case R.id.tv_email:
                email();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            default:
                break;
        }
        // Reached after every option, cancel included through default, so the sheet never stays
        // open after a choice.
        finish();
    }
    private void wechatShare() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME );
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareContent);


        // Registering the activity routes the share outcome to onComplete, onError and onCancel
        // below.
        wechat.setPlatformActionListener(this);
        wechat.share( sp);
    }
    public void shortMessage() {
        Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME );
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(mShareContent);


        // Same text-only share as wechatShare, sent through ShareSDK's short-message platform with
        // the same callbacks.
        shortMessage.setPlatformActionListener(this);
        shortMessage.share( sp);
    }
    public void email() {
        // The subject comes from a string resource; the body is the full share text.
        ShareUtil.sendEmail(this,CommonUtil.getString(R.string.hostmeeting20),mShareContent );
    }
    private void copyLink() {
        // Copies the whole share text, not only a link, before confirming with a toast.
        ClipboardUtil.copy(mShareContent,this );
        ToastUtil.showToast(this, CommonUtil.getString( R.string.hostmeeting21));
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(this, CommonUtil.getString( R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // String concatenation makes a null error message show as "null" instead of handing null
        // to makeText.
        Toast.makeText(this,""+throwable.getMessage(),Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
