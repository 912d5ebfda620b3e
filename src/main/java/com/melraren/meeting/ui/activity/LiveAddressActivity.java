/*
 * Shows four live-stream values taken from the starting Intent's extras, each with a label, and
 * copies a value to the clipboard when its button is pressed. initEvent runs after super.onCreate
 * and uses buttons set in initView, so it relies on the base class having called initView by then.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.ClipboardUtil;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.ToastUtil;

public class LiveAddressActivity extends BaseActivity {

    private TextView tvAddress01;
    private TextView tvAddress02;
    private TextView tvAddress03;
    private TextView tvAddress04;
    private Button btnCopy01;
    private Button btnCopy02;
    private Button btnCopy03;
    private Button btnCopy04;
    private String address01;
    private String address02;
    private String address03;
    private String address04;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
    }

    /**
     * All four buttons send their clicks to this activity's onClick, which tells them apart by
     * view ID.
     */
    private void initEvent() {
        btnCopy01.setOnClickListener(this);
        btnCopy02.setOnClickListener(this);
        btnCopy03.setOnClickListener(this);
        btnCopy04.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_live_address;
    }

    @Override
    public void initView(View view) {
        tvAddress01 = (TextView) findViewById(R.id.tv_address01);
        tvAddress02 = (TextView) findViewById(R.id.tv_address02);
        tvAddress03 = (TextView) findViewById(R.id.tv_address03);
        tvAddress04 = (TextView) findViewById(R.id.tv_address04);
        btnCopy01 = (Button) findViewById(R.id.btn_copy01);
        btnCopy02 = (Button) findViewById(R.id.btn_copy02);
        btnCopy03 = (Button) findViewById(R.id.btn_copy03);
        btnCopy04 = (Button) findViewById(R.id.btn_copy04);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        address01 = bundle.getString("live_rtmp");
        address02 = bundle.getString("live_stream_key");
        address03 = bundle.getString("live_player_url");
        address04 = bundle.getString("live_set_url");
        tvAddress01.setText(CommonUtil.getString(R.string.live_address01) + " " +address01);
        tvAddress02.setText(CommonUtil.getString(R.string.live_address07) + " " +address02);
        tvAddress03.setText(CommonUtil.getString(R.string.live_address02) + " " +address03);
        tvAddress04.setText(CommonUtil.getString(R.string.live_address03) + " " +address04);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.live_address));
    }

    /**
     * Copies only the raw value, without the label prefix shown on screen, and every button shows
     * the same confirmation toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_copy01:
                ClipboardUtil.copy(address01, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
                break;
            case R.id.btn_copy02:
                ClipboardUtil.copy(address02, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
                break;
            case R.id.btn_copy03:
                ClipboardUtil.copy(address03, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
                break;
            case R.id.btn_copy04:
                ClipboardUtil.copy(address04, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
                break;
        }
    }

}
