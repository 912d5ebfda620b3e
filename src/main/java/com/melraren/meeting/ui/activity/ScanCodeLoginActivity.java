/*
 * Confirms a QR-code login whose uuid and type arrive as the KEY and TYPE intent extras, and
 * always reports back through setResult(RESULT_OK) with a QRCODELOGIN extra of CLOSE, LOGINSUCCESS
 * or LOGINFAILED. A 120-second timer started in initView switches the screen to an expired state
 * whose only action closes it. Pressing login shows a progress dialog and sends the request.
 * Non-200 replies are retried once a second, using a counter shared across attempts. Network
 * errors only show a toast.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.response.QrCodeLoginResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ScanCodeLoginActivity extends Activity implements View.OnClickListener {
	private String mUuid = "";
	private String mType = "";
	private TextView tvclose;
	private TextView tvcodeexpire;
	private TextView tvlogin;
	private TextView tvcancel;
	/**
	 * Counts the non-200 replies retried so far; it is reset only when the retries run out.
	 */
	private int mLoginCount = 0;
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scancode_login);
		initView();
		handleUserInput();
	}
	private void initView() {
		tvclose = (TextView) findViewById(R.id.tv_close);
		tvcodeexpire = (TextView) findViewById(R.id.tv_codeexpire);
		tvlogin = (TextView) findViewById(R.id.tv_login);
		tvcancel = (TextView) findViewById(R.id.tv_cancel);
		mUuid = getIntent().getStringExtra("KEY");
		mType = getIntent().getStringExtra("TYPE");
		// The interval equals the full duration, so onTick does no visible work and onFinish fires
		// once, 120 seconds after start.
		mTimer = new CountDownTimer(120 * 1000, 120 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				tvcodeexpire.setVisibility(View.VISIBLE);
				tvcancel.setVisibility(View.INVISIBLE);
				tvlogin.setText(CommonUtil.getString(R.string.scancode05));
				// Replaces the listener set in handleUserInput, so after expiry the login label
				// closes the screen with CLOSE instead of sending a request.
				tvlogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("QRCODELOGIN","CLOSE");
						ScanCodeLoginActivity.this.setResult(RESULT_OK,intent);
						ScanCodeLoginActivity.this.finish();
					}
				});
			}
		}.start();
	}

	private void handleUserInput() {
		tvclose.setOnClickListener(this);
		tvlogin.setOnClickListener(this);
		tvcancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_close:
			case R.id.tv_cancel:
				Intent intent = new Intent();
				intent.putExtra("QRCODELOGIN","CLOSE");
				ScanCodeLoginActivity.this.setResult(RESULT_OK,intent);
				ScanCodeLoginActivity.this.finish();
				break;
			case R.id.tv_login:
				ProgressDlgUtil.show(ScanCodeLoginActivity.this, CommonUtil.getString(R.string.submitting));
				login();
				break;
		}
	}

	private void login() {
		try {
			NetUtil.qrcodeLogin(mType,mUuid, new StringCallback() {
				@Override
				public void onError(Call call, Exception exception, int id) {
					ProgressDlgUtil.dismiss();
					if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
					} else {
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
					}
				}

				@Override
				public void onResponse(String response, int id) {
					QrCodeLoginResponse resp = new Gson().fromJson(response, QrCodeLoginResponse.class);
					// Only code 200 counts as success; any other code goes to the retry counter
					// below.
					if (resp.getCode() == 200) {
						ProgressDlgUtil.dismiss();
						Intent intent = new Intent();
						intent.putExtra("QRCODELOGIN","LOGINSUCCESS");
						ScanCodeLoginActivity.this.setResult(RESULT_OK,intent);
						ScanCodeLoginActivity.this.finish();
					}else{
						// Trace: the first four failures raise the counter from 0 to 4, each
						// followed by a retry; the fifth failure finds 4, resets it and returns
						// LOGINFAILED, so at most five requests are sent.
						if (mLoginCount == 4){
							ProgressDlgUtil.dismiss();
							mLoginCount = 0;
							Intent intent = new Intent();
							intent.putExtra("QRCODELOGIN","LOGINFAILED");
							ScanCodeLoginActivity.this.setResult(RESULT_OK,intent);
							ScanCodeLoginActivity.this.finish();
						}else{
							mLoginCount++;
							// The one-second pause runs on a new thread so the wait does not block
							// the callback; the progress dialog stays up across all retries.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									login();
								}
							}).start();
						}
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressDlgUtil.dismiss();
		mTimer.cancel();
	}
}
