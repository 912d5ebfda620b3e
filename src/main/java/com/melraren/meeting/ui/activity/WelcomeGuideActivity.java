/*
 * Shows the first-launch guide. Its enter button records SP_FIRST_OPEN as true, then moves on to
 * StartAppActivity, carrying over the Uri this screen was launched with so that a start link is
 * not lost on the first run.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.PrefUtil;

/**
 * 首次启动的欢迎引导页；“立即体验”后不再显示，并带着启动链接回到启动页。
 */
public class WelcomeGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        findViewById(R.id.start_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putBoolean(WelcomeGuideActivity.this, "SP_FIRST_OPEN", true);
                Intent intent = new Intent(WelcomeGuideActivity.this, StartAppActivity.class);
                // Copies the launch Uri as it is; when this screen was opened without one, the new
                // intent simply has no data either.
                intent.setData(getIntent().getData());
                startActivity(intent);
                // finish removes the guide from the back stack, so Back from the start screen
                // cannot return here.
                finish();
            }
        });
    }
}
