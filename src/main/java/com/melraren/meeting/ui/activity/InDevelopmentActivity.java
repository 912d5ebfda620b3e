/*
 * Placeholder screen for features not yet available. It shows a title passed in the "indev_title"
 * extra and closes when the return button is pressed.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * 此页面只是用来显示功能正在开发中，作为其它功能正在开发过程中的临时显示
 */
public class InDevelopmentActivity extends Activity implements View.OnClickListener {
    ImageButton ibreturn;
    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_development);

        initView();
        handleUserInput();

    }

    private void initView(){
        ibreturn = (ImageButton)findViewById(R.id.ib_return);
        tvtitle = (TextView)findViewById(R.id.tv_title);
        // If the extra is missing this is null, and the title view shows empty text.
        String title = getIntent().getStringExtra("indev_title");
        tvtitle.setText(title);
    }
    private void handleUserInput(){
        ibreturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the return button is registered, so this single case needs no break.
        switch (v.getId()){
            case R.id.ib_return:
                finish();

        }
    }




}
