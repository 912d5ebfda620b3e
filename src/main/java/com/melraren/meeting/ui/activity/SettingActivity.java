/*
 * Settings screen built on BaseActivity: it supplies the layout id and title bar, binds five rows,
 * and routes row taps to the change-password, feedback, meeting-option and about-us screens or to
 * logout. Logout first asks the server, and only a 200 reply runs exitLogin. That clears the image
 * cache, error logs and all preferences while keeping the saved account, then returns to
 * LoginActivity.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.LogoutResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.GlideCacheUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

public class SettingActivity extends BaseActivity {

	private RelativeLayout rlchangepwd;
	private RelativeLayout rlfeedback;
	private RelativeLayout rlmeetset;
	private RelativeLayout rlaboutus;
	private RelativeLayout rlexit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Relies on initView having bound the rows already; unbound fields would still be null here.
	 */
	private void initData() {
		rlchangepwd.setOnClickListener(this);
		rlfeedback.setOnClickListener(this);
		rlmeetset.setOnClickListener(this);
		rlaboutus.setOnClickListener(this);
		rlexit.setOnClickListener(this);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView(View mView) {
		rlchangepwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
		rlfeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rlmeetset = (RelativeLayout) findViewById(R.id.rl_meetset);
		rlaboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rlexit = (RelativeLayout) findViewById(R.id.rl_exit);
	}

	@Override
	public void getIntent(Intent intent) {

	}

	@Override
	public void setTitleBar() {
		setLeft_img(true, R.drawable.return_black);
		setTopTitle(true, CommonUtil.getString(R.string.meetlayout306));
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; ids not listed below are ignored by the switch.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_changepwd:
				IntentUtil.startActivity(this, MyChangePwdActivity.class);
				break;
			case R.id.rl_feedback:
				IntentUtil.startActivity(this, FeedbackActivity.class);
				break;
			case R.id.rl_meetset:
				IntentUtil.startActivity(this, MeetingOptionActivity.class);
				break;
			case R.id.rl_aboutus:
				IntentUtil.startActivity(this, AboutUsActivity.class);
				break;
			case R.id.rl_exit:
				logout();
				break;
		}
	}

	/**
	 * 注销登录
	 */
	private void logout() {
		ProgressDlgUtil.show(SettingActivity.this, CommonUtil.getString(R.string.login03));
		try {
			NetUtil.logout(new NetRequest() {
				@Override
				public void onSuccess(final String response, final int id) {
					LogoutResponse resp = new Gson().fromJson(response, LogoutResponse.class);
					if (resp.getCode() == 200) {
						exitLogin();
					} else {
						// A non-200 reply shows the server's message and leaves the user logged
						// in.
						ToastUtil.showToast(SettingActivity.this, resp.getMsg());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			ProgressDlgUtil.dismiss();
			ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
		}
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {

		//清除glide缓存
		GlideCacheUtil.getInstance().clearImageAllCache(this);

		//清除本地打印日志
		PrintErrorLogUtil.clearLogs();

		//再次登录时保存账号
		String account = PrefUtil.getString(this, "SP_USER_ACCOUNT", "");

		// Clear wipes every preference, so the account is read before it and written back right
		// after; in any other order the login screen would lose the saved account.
		PrefUtil.clear(MainApplication.getContext());

		// Restores SP_FIRST_OPEN as true, since the clear removed it.
		PrefUtil.putBoolean(this, "SP_FIRST_OPEN", true);
		PrefUtil.putString(this, "SP_USER_ACCOUNT", account);//保存账号
		Bundle bundle = new Bundle();
		// Marks SettingActivity as the entry point in the extras passed to LoginActivity.
		bundle.putString("ENTRANCE", "SettingActivity");
		IntentUtil.startActivityWithExtra(this, bundle, LoginActivity.class);
		finish();
		// Also finishes the meeting screen referenced by the static instance, so neither screen
		// stays behind the login screen.
		MeetActivity.instance.finish();
	}

}
