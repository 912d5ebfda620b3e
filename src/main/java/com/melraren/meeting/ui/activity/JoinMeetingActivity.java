/*
 * Collects a meeting number, display name and optional password, asks the server to admit the
 * user, then joins through the VideoSDK meeting service. Typing a 10- or 11-character number
 * triggers a lookup that decides whether a password is required, tracked in mNeetPwd and shown
 * through the password row. The join button validates the fields and calls meetJoin, and on
 * acceptance join() starts the SDK meeting, the heartbeat thread and a socket join event. The
 * heartbeat works by TimeThread posting msgKey1 every three seconds to mHandler, which runs
 * heartBeat() on the main thread while mLoop stays true. Meeting events close the progress dialog
 * on connecting, and on disconnect they send a socket quit event and finish the screen.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardetor.mylibrary.VInviteOptions;
import cn.gardetor.mylibrary.VJoinMeetingOptions;
import cn.gardetor.mylibrary.VMeetingError;
import cn.gardetor.mylibrary.VMeetingEvent;
import cn.gardetor.mylibrary.VMeetingService;
import cn.gardetor.mylibrary.VMeetingServiceListener;
import cn.gardetor.mylibrary.VideoSDK;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.common.MeetingIDBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.CheckMeetPwdResponse;
import com.melraren.meeting.response.CheckMeetStateResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.MeetJoinResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.ui.dialog.MeetNotStartDialog;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.unit.UserDetail;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.DensityUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implements VMeetingServiceListener so the meeting service can deliver events to onMeetingEvent
 * once this activity has been added as a listener.
 */
public class JoinMeetingActivity extends Activity implements VMeetingServiceListener {

	/**
	 * The what code that TimeThread posts and mHandler routes to heartBeat().
	 */
	private static final int msgKey1 = 1;
	/**
	 * Set true by join() after a successful joinInstantMeeting, cleared on disconnect or destroy.
	 * TimeThread tests it only after sleeping and posting, so one more heartbeat can still be sent
	 * after it is cleared.
	 */
	private boolean mLoop;
	private EditText mEdtMeetingNo;
	private ImageButton back;
	private static final String TAG = "Meeting";
	private UserDetail user;
	private PopupWindow pop;
	/**
	 * The trimmed number captured when the join button is pressed; join(), heartBeat() and
	 * quitMeeting() all reuse it, so edits made after pressing do not change them.
	 */
	private String meetingNo;
	private RelativeLayout rlHistory;
	private TextView tvHistory;
	private List<MeetingIDBean> meetingIDList;
	private DropdownAdapter adapter;
	private LinearLayout llMeetingIdListShow;
	private View viewMeetingIdSelect;
	private ImageView ivMeetingIDSelect;
	private Button ok;
	// 是否需要输入密码
	private String mNeetPwd = "";
	// 会议密码
	private EditText mEtPassword;
	private LinearLayout llpwd;
	private View viewpwd;
	private EditText mTrueName;
	// 会议id
	private String mMeetingId = "";
	// 用户名
	private String mUsername = "";

	/**
	 * Created with the thread that constructs the activity, the main thread, so heartBeat() runs
	 * there even though TimeThread sends from its own thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what)
			{
				case msgKey1:
					heartBeat();
					break;
			}
		}
	};

	// 获取最初的数据
	public List<MeetingIDBean> getData() {

		// 取存进去的数据
		String json = PrefUtil.getString(this, "SP_KEY_MEETINGID", "");
		// 解析json 数据
		Gson gson = new Gson();
		List<MeetingIDBean> meetingIDBeanList = gson.fromJson(json, new TypeToken<List<MeetingIDBean>>() {
		}.getType());
		if (meetingIDBeanList == null) {
			meetingIDBeanList = new ArrayList<MeetingIDBean>();
		}
		return meetingIDBeanList;
	}

	/**
	 * Reads the stored list, appends the ID at the end if it is not already there, and writes the
	 * whole list back as JSON. List.contains uses equals, so whether a repeat is skipped depends
	 * on how MeetingIDBean defines equality.
	 */
	private void saveMeetingID(String meetingID) {

		// 存储
		Gson gson = new Gson();
		// 取存进去的数据
		String json = PrefUtil.getString(this, "SP_KEY_MEETINGID", "");
		List<MeetingIDBean> meetingIDBeanList = gson.fromJson(json, new TypeToken<List<MeetingIDBean>>() {
		}.getType());
		if (meetingIDBeanList == null) {
			meetingIDBeanList = new ArrayList<MeetingIDBean>();
		}
		// 判断是否已经存了相同的 ，有就不用再存了
		MeetingIDBean bean = new MeetingIDBean(meetingID);
		if (!meetingIDBeanList.contains(bean)) {
			meetingIDBeanList.add(bean);
		}
		// 把数据转成 字符串
		String s = gson.toJson(meetingIDBeanList);
		PrefUtil.putString(this, "SP_KEY_MEETINGID", s);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinmeeting);

		user = UserDetail.getUser(this);

		// 下拉列表
		adapter = new DropdownAdapter(JoinMeetingActivity.this, getData());
		ListView listView = new ListView(this);
		listView.setDivider(getResources().getDrawable(R.color._DFDFDF));
		listView.setDividerHeight(DensityUtil.dip2px(JoinMeetingActivity.this, 1));
		listView.setAdapter(adapter);

		mEdtMeetingNo = (EditText) findViewById(R.id.edtMeetingNo);

		mEtPassword = (EditText) findViewById(R.id.et_password);
		ok = (Button) findViewById(R.id.joinMeeting_host);
		llpwd = (LinearLayout) findViewById(R.id.ll_pwd);
		viewpwd = findViewById(R.id.view_pwd);

		llpwd.setVisibility(View.GONE);

		viewpwd.setVisibility(View.GONE);


		// 参会名称
		mTrueName = (EditText) findViewById(R.id.textTrueName);
		PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);
		LoginResponse.ResBean loginInfo = UserInfoManager.getLoginInfo(this);

		// The name is chosen in order: profile name, then login name, then the device model. For
		// example, with no profile but a login name of "Li", the field shows "Li".
		if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getName())) {
			mTrueName.setText(personalInfo.getName());
		} else if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getName())) {
			mTrueName.setText(loginInfo.getName());
		} else {
			mTrueName.setText(Build.MODEL);
		}

		VideoSDK videoSDK = VideoSDK.getInstance();
		// The listener is registered here if the SDK is already initialized, else by join() once it
		// is. onDestroy removes it while the SDK is initialized.
		if(videoSDK.isInitialized()){
			VMeetingService meetingService = videoSDK.getVMeetingService();
			meetingService.addListener(this);

		}

		back = (ImageButton) findViewById(R.id.joinmeeting_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mEdtMeetingNo.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String meetingnum = mEdtMeetingNo.getText().toString().trim();
				// The password lookup runs only for trimmed lengths of 10 or 11. Any other length
				// hides the password row, clears it and forgets the lookup, so a password typed for
				// an earlier number is neither sent nor asked for.
				if (meetingnum.length() == 10||meetingnum.length() == 11) {

					try {

						// The reply arrives asynchronously; only a top-level code of 200 changes
						// mNeetPwd or the row, and any other code leaves the previous state in
						// place.
						NetUtil.checkMeetPwd(mEdtMeetingNo.getText().toString().trim(), new NetRequest() {
							@Override
							public void onSuccess(String response, int id) {
								Gson gson = new Gson();
								CheckMeetPwdResponse checkMeetPwdResponse = gson.fromJson(response, CheckMeetPwdResponse.class);
								if (checkMeetPwdResponse.getCode() == 200) {
									// Under code 200, sub_code 100009 shows the row and marks the
									// password as required; any other sub_code hides the row and
									// marks it as not required.
									if (checkMeetPwdResponse.getSub_code() == 100009) {
										mNeetPwd = "1";
										llpwd.setVisibility(View.VISIBLE);
										viewpwd.setVisibility(View.VISIBLE);
									} else {
										mNeetPwd = "0";
										llpwd.setVisibility(View.GONE);
										viewpwd.setVisibility(View.GONE);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						PrintErrorLogUtil.saveCrashInfo2File(e);
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
					}
				} else {
					llpwd.setVisibility(View.GONE);
					viewpwd.setVisibility(View.GONE);
					mEtPassword.setText("");
					mNeetPwd = "";
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {

		VideoSDK videoSDK = VideoSDK.getInstance();
		if(videoSDK.isInitialized()){
			VMeetingService meetingService = videoSDK.getVMeetingService();
			meetingService.removeListener(this);
		}
		// No meeting event reaches this screen any more, so its heartbeat stops here.
		mLoop = false;

		ProgressDlgUtil.dismiss();

		super.onDestroy();
	}

	/**
	 * Shows the progress dialog first, so each early return must dismiss it. The checks run in
	 * order: number, then name, then password only when mNeetPwd is "1". For example, with
	 * mNeetPwd "0" and an empty password field, the join goes ahead with an empty password.
	 */
	public void onClickBtnJoinMeeting(View view) {
		ProgressDlgUtil.show(this, CommonUtil.getString(R.string.joinmeeting08));

		meetingNo = mEdtMeetingNo.getText().toString().trim();
		mUsername = mTrueName.getText().toString().trim();

		if (meetingNo.length() == 0) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.joinmeeting02));

			ProgressDlgUtil.dismiss();

			return;
		}

		if (TextUtils.isEmpty(mUsername)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.joinmeeting06));

			ProgressDlgUtil.dismiss();

			return;
		}

		final String password = mEtPassword.getText().toString().trim();
		if ("1".equals(mNeetPwd) && TextUtils.isEmpty(password)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.joinmeeting10));

			ProgressDlgUtil.dismiss();
			return;
		}

		// joinMeeting shows the progress dialog again before making its request.
		joinMeeting(password);
	}

	// 进入会议前 先检验会议状态
	private void attendCheck(final String password) {

		try {
			NetUtil.checkMeetState(meetingNo, new NetRequest() {
				@Override
				public void onSuccess(String response, int id) {
					Gson gson = new Gson();
					CheckMeetStateResponse checkMeetStateResponse = gson.fromJson(response, CheckMeetStateResponse.class);
					if (checkMeetStateResponse.getCode() == 200) {
						if (checkMeetStateResponse.getSub_code() == 100008) {
							meetNotStart(checkMeetStateResponse.getRes().getContent(), checkMeetStateResponse.getRes().getCreator());
							ProgressDlgUtil.dismiss();
						} else {
							joinMeeting(password);
						}
					} else {
						ProgressDlgUtil.dismiss();
						ToastUtil.showToast(JoinMeetingActivity.this, checkMeetStateResponse.getMsg());
					}
				}

			});
		} catch (Exception e) {
			ProgressDlgUtil.dismiss();
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
		}

	}

	// 加入会议
	private void joinMeeting(final String password) {

		try {

			ProgressDlgUtil.show(JoinMeetingActivity.this, CommonUtil.getString(R.string.joinmeeting08));
			UserInfoManager.getLoginInfo(JoinMeetingActivity.this);

			NetUtil.meetJoin(meetingNo, password, mUsername, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					ProgressDlgUtil.dismiss();
					// Separates a device with no connectivity from a request that failed while a
					// network was available, so each gets its own toast.
					if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
					} else {
						ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
					}
				}

				@Override
				public void onResponse(String response, int id) {
					Gson gson = new Gson();
					MeetJoinResponse meetJoinResponse = gson.fromJson(response, MeetJoinResponse.class);
					if (meetJoinResponse.getCode() == 200) {
						if (meetJoinResponse.getSub_code() == 100008) {
							meetNotStart(meetJoinResponse.getRes().getContent(), meetJoinResponse.getRes().getCreator());
							ProgressDlgUtil.dismiss();
						} else {
							join(password);

						}

					} else {
						ProgressDlgUtil.dismiss();
						ToastUtil.showToast(JoinMeetingActivity.this, meetJoinResponse.getMsg());
					}
				}

			});
		} catch (Exception e) {
			ProgressDlgUtil.dismiss();
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
		}
	}

	/**
	 * If the SDK is not initialized, this starts initialization with the stored app-init key,
	 * secret and domain and shows an error toast without retrying, so the user must press join
	 * again. Otherwise it registers the listener and joins with an empty string when no password
	 * was given.
	 */
	private void join(String password) {

		VideoSDK videoSDK = VideoSDK.getInstance();
		if(!videoSDK.isInitialized()){

			ProgressDlgUtil.dismiss();

			// 获取Appinit数据
			AppInitResponse.ResBean appInitBean = UserInfoManager.getAppInit(JoinMeetingActivity.this);
			MainApplication.initVideoSDK(appInitBean.getKey(),appInitBean.getSecret(),appInitBean.getDomain());

			Toast.makeText(this,  CommonUtil.getString(R.string.hostmeeting11)+HJAppConfig.ERRORS, Toast.LENGTH_LONG).show();
		}else{
			VMeetingService meetingService = videoSDK.getVMeetingService();
			meetingService.addListener(this);
			VJoinMeetingOptions opts = new VJoinMeetingOptions();
			// 设置ture 不显示陀螺仪按钮
			opts.no_driving_mode = true;
			// 关闭邀请按钮
			opts.invite_options = VInviteOptions.INVITE_DISABLE_ALL;

			// The number is stored before the outcome of joinInstantMeeting is known.
			PrefUtil.putString(this, "SP_MEETING_NO", meetingNo);

			int ret = meetingService.joinInstantMeeting(this, meetingNo, mUsername, TextUtils.isEmpty(password) ? "" : password, opts);
			Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
			// Only a zero return starts the heartbeat (mLoop) and emits the socket join event; a
			// refusal closes the progress dialog and says so.
			if (ret == VMeetingError.MEETING_ERROR_SUCCESS) {

				mLoop = true;
				new TimeThread().start();

				// The login token identifies the user to the socket join event.
				final LoginResponse.ResBean resBean = UserInfoManager.getLoginInfo(JoinMeetingActivity.this);

				// 加入会议socket
				SocketNetUtil.joinMeetingEvent(resBean.getToken(), meetingNo, mUsername, new Ack() {
					@Override
					public void call(Object... args) {
						try {
							JSONObject jsonObject = new JSONObject(args[0].toString());
							int code = (int) jsonObject.get("code");
							String msg = (String) jsonObject.get("msg");
						} catch (Exception e) {
							e.printStackTrace();
							PrintErrorLogUtil.saveCrashInfo2File(e);
						}
					}
				});

			} else {
				ProgressDlgUtil.dismiss();
				ToastUtil.showToast(this, CommonUtil.getString(R.string.joinmeeting11));
			}
		}

	}

	/**
	 * The dialog text is the content and creator separated by a newline. Sizing is applied after
	 * show().
	 */
	private void meetNotStart(String content, String creator) {
		final MeetNotStartDialog dialog = new MeetNotStartDialog(JoinMeetingActivity.this, content + "\n" + creator);
		dialog.setYesOnclickListener(new MeetNotStartDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
		setDialogWindowAttr(dialog, JoinMeetingActivity.this);

	}

	/**
	 * The width is set to seven eighths of the screen width, with the division done first in
	 * integers. For example, a width of 1080 gives 135 * 7 = 945 pixels, and 1087 also gives 945.
	 */
	public static void setDialogWindowAttr(Dialog dlg, Context ctx) {

		// 获取屏幕的大小
		DisplayMetrics dm = new DisplayMetrics();
		dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取对话框属性集
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = (dm.widthPixels / 8) * 7;

		// 将属性设置给窗口
		dlg.getWindow().setAttributes(lp);
	}

	@Override
	public void onMeetingEvent(int meetingEvent, int errCode, int InErrorCode) {
		switch (meetingEvent){
			case VMeetingEvent.MEETING_CONNECTING:
				//成功
				ProgressDlgUtil.dismiss();
				break;
			case VMeetingEvent.MEETING_DISCONNECTED:
				//退出
				mLoop = false;
				quitMeeting();
				finish();
				break;
			default:

				break;
		}

		Log.i(TAG, "Evennt=" +meetingEvent +" errCode="+errCode + "  InErrorCode="+InErrorCode);

		// The toast appears only when a connect failure comes with the client-incompatible error;
		// other failure codes are only logged.
		boolean shouldUpdate = meetingEvent == VMeetingEvent.MEETING_CONNECT_FAILED
			&&	errCode == VMeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE;
		if(shouldUpdate){
			Toast.makeText(this,  "Version of VideoSDK is too low!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tells the socket server that this user left, using the token, the number captured at the
	 * last join press, the name, and the flag "1".
	 */
	private void quitMeeting(){

		final LoginResponse.ResBean resBean = UserInfoManager.getLoginInfo(JoinMeetingActivity.this);

		// 退出会议socket
		SocketNetUtil.quitMeetingEvent(resBean.getToken(), meetingNo,mUsername,"1", new Ack() {
			@Override
			public void call(Object... args) {
				try {
					JSONObject jsonObject = new JSONObject(args[0].toString());
					int code = (int) jsonObject.get("code");
					String msg = (String) jsonObject.get("msg");
				} catch (Exception e) {
					e.printStackTrace();
					PrintErrorLogUtil.saveCrashInfo2File(e);
				}
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 适配器
	 */
	class DropdownAdapter extends BaseAdapter {
		private Context context;
		private List<MeetingIDBean> list;
		private LayoutInflater layoutInflater;
		private ImageView close;
		private TextView content;

		public DropdownAdapter(Context context, List<MeetingIDBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView, and the close and
			// content fields end up pointing at the most recently built row.
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.item_meetingid_select, null);
			close = (ImageView) convertView.findViewById(R.id.iv_item_wifi);
			content = (TextView) convertView.findViewById(R.id.tv_item_wifi);
			content.setText(list.get(position).getMeetingID());

			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEdtMeetingNo.setText(list.get(position).getMeetingID());
					pop.dismiss();
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes by the position captured when the row was built;
					// notifyDataSetChanged rebuilds the rows so later taps capture fresh
					// positions.
					list.remove(position);
					// 覆盖
					String s = new Gson().toJson(list);
					PrefUtil.putString(JoinMeetingActivity.this, "SP_KEY_MEETINGID", s);
					adapter.notifyDataSetChanged();

				}
			});
			return convertView;
		}

		/**
		 * Replaces the backing list, so later close taps edit and save the new list instead.
		 */
		public void refreshData(List<MeetingIDBean> mList) {
			list = mList;
			notifyDataSetChanged();
		}
	}

	/********************************************************** 非UI线程 *******************************************************/

	/**
	 *
	 *   自定义的子线程，实现线程不停run
	 *
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
					PrintErrorLogUtil.saveCrashInfo2File(e);
				}
			} while (mLoop);
		}
	}

	/**
	 * Sends the login token as the user ID together with the meeting number, the flag "1" and the
	 * display name captured at the last join press; the reply is ignored.
	 */
	private void heartBeat() {
		final LoginResponse.ResBean loginBean = UserInfoManager.getLoginInfo(this);
		String userId = loginBean.getToken();

		// 调用接口
		NetUtil.heartBeat(userId, meetingNo, "1", mUsername, new NetRequest() {
			@Override
			public void onSuccess(String response, int id) {
			}

		});
	}
}
