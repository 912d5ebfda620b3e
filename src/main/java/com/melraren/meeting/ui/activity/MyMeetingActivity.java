/*
 * Shows the user's personal meeting number and offers buttons to go back, open PersonalIDActivity,
 * send an SMS invitation, or start an instant meeting with it. The number is read from the stored
 * UserDetail, which onRestart reloads so an edit made in PersonalIDActivity appears when the user
 * returns. onClickBtnStartInstantMeeting starts the meeting through the video SDK only after
 * checking that the SDK is initialized and that a token and user id are stored.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardetor.mylibrary.VMeetingOptions;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VStartMeetingOptions;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.R;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.unit.UserDetail;

public class MyMeetingActivity extends Activity {

    private static final String TAG = "MyMeetingActivity";
    private UserDetail user;
    private Button back;
    private TextView pmiTv;
    private Button beginBt;
    private Button sendRequeseBt;
    private Button editorBt;

    private static final int STYPE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymeeting);
        user = UserDetail.getUser(this);
        back = (Button) findViewById(R.id.mymeeting_back);
        pmiTv = (TextView) findViewById(R.id.mymeeting_pmi);
        beginBt = (Button) findViewById(R.id.mymeeting_beginBT);
        sendRequeseBt = (Button) findViewById(R.id.mymeeting_sendBT);

        // The stored user's personal meeting number is shown as soon as the screen opens.
        pmiTv.setText(user.getPmi());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editorBt = (Button) findViewById(R.id.mymeeting_editorBT);
        editorBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingActivity.this, PersonalIDActivity.class);
                startActivity(intent);
            }
        });
        sendRequeseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty smsto address lets the user pick the recipient in the messaging app;
                // the body carries a join link built from the personal meeting number.
                Uri smsToUri = Uri.parse("smsto:");// 联系人地址
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "点击https://www.zoomus.cn/j/" + user.getPmi() + "加入Zoom会议。");// 短信内容
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sets the text from the old user before reloading it; onResume, which always follows
        // onRestart, then shows the number of the reloaded user.
        pmiTv.setText(user.getPmi());
        user = UserDetail.getUser(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pmiTv.setText(user.getPmi());
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs.
     */
    public void  onClickBtnStartInstantMeeting(View view){
        VideoSDK videoSDK = VideoSDK.getInstance();
        if (!videoSDK.isInitialized()) {
            Toast.makeText(this, "VideoSDK has not been initialized successfully" + HJAppConfig.ERRORS, Toast.LENGTH_LONG)
                    .show();
        } else {
            // A missing token or user id stops the start with a toast that the user is not logged
            // in; the SDK is only called when both are present.
            if (user.getZoom_token().length() == 0) {
                Toast.makeText(this,
                        "need token！ 用户没有登录.", Toast.LENGTH_LONG).show();
                return;
            }

            if (user.getUserID().length() == 0) {
                Toast.makeText(this,
                        "need userid！ 用户没有登录.", Toast.LENGTH_LONG).show();
                return;
            }

            // Get Video SDK Service
            VMeetingService meetingService = videoSDK.getVMeetingService();

            // Start instant meeting
            VMeetingOptions opts = new VStartMeetingOptions();
            opts.no_driving_mode = true;
            // Starts the meeting with the stored user id, token, personal meeting number and real
            // name, and the driving-mode screen turned off.
            meetingService.startInstantMeeting(this, user.getUserID(), user.getZoom_token(), user.getPmi(), STYPE, opts, user.getTrue_name());

        }
    }
}
