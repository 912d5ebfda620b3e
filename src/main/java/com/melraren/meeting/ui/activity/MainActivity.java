/*
 * Serves as the home screen: it routes to the login, meeting, join and help screens, and offers an
 * app update each time it is created. checkAndUpdate builds a DownloadUtil that is given the
 * handler, then shows a confirm dialog; accepting shows the progress dialog and starts the
 * download on a worker thread. The handler reads messages whose what is a DownloadManager status
 * code, moves the dialog's progress and, on success, calls install. install checks the APK's
 * signatures against the installed app, logs the user out and clears local data, then opens the
 * package installer. onMyClick is the MyOnClickListener given to the dialog and cancels the
 * download.
 */
package com.melraren.meeting.ui.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melraren.meeting.MainApplication;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.MyOnClickListener;
import com.melraren.meeting.unit.UserDetail;
import com.melraren.meeting.utils.FileUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.download.DownloadDialog;
import com.melraren.meeting.utils.download.DownloadUtil;

import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends UpdateActivity implements
		MyOnClickListener {

	private ImageView iv;
	private Button login, joinMeeting;

	/**
	 * Set in onCreate to the most recently created instance; nothing in this class resets it.
	 */
	public static MainActivity instance = null;

	private UserDetail user;
	private DownloadUtil mUtil;
	private String mUrl;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_main);

		// Runs before the views are bound, and it has no version check, so the update prompt
		// appears whenever onCreate runs.
		checkAndUpdate();

		instance = this;

		// Read once here and again in onRestart, so a login done in another activity is seen on
		// return.
		user = UserDetail.getUser(this);
		login = (Button) findViewById(R.id.main_login);
		joinMeeting = (Button) findViewById(R.id.main_joinmeet);
		iv = (ImageView) findViewById(R.id.main_help);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty user ID sends the user to LoginActivity; any other ID goes straight to
				// MeetActivity.
				if (user.getUserID().length() == 0) {
					startActivity(new Intent(MainActivity.this,
							LoginActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					startActivity(new Intent(MainActivity.this,
							MeetActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});

		joinMeeting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user.getUserID().length() == 0) {
					// When no one is logged in, the device model is stored as the true name on the
					// shared user object before JoinMeetingActivity opens.
					user.setTrue_name(Build.MODEL);
				}
				startActivity(new Intent(MainActivity.this,
						JoinMeetingActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});

        iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,HelpActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		user = UserDetail.getUser(this);
	}

	/**
	 * PENDING shows the dialog, RUNNING takes msg.obj as an Integer progress, SUCCESSFUL sets 100,
	 * closes the dialog and installs, FAILED only closes, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadManager.STATUS_PENDING:
				showDialog();
				break;
			case DownloadManager.STATUS_RUNNING:
				downloadDialog.setProgress((Integer) msg.obj);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				downloadDialog.setProgress(100);
				canceledDialog();
				// The path is rebuilt here instead of being read from the message, so it has to
				// match the name "Test.apk" passed to DownloadUtil in checkAndUpdate.
				String path = getExternalFilesDir("") + "/Download/"
						+ "Test" + ".apk";
				install(path);
				break;
			case DownloadManager.STATUS_FAILED:
				canceledDialog();
				break;
			default:
				break;
			}
		}
	};

	private DownloadDialog downloadDialog;

	private void download(String url) {
		// The dialog is shown on the main thread before startDownload runs on a new thread, so
		// DownloadUtil's work stays off the main thread.
		showDialog();
		new Thread() {
			public void run() {
				// 启动下载的线程开始下载
				mUtil.startDownload();
			};
		}.start();
	}

	public void install(String strPath) {
		// When the signatures do not match, a toast is shown and the method returns before any
		// login state or data is cleared.
		if (!hasSameSignature(strPath)) {
			ToastUtil.showToast(MainActivity.this, "安装包校验失败");
			return;
		}
		// Before the installer opens, the login flag is set to false, the Glide disk cache is
		// cleared on a background task and PrefUtil.clear runs.
		PrefUtil.putBoolean(MainApplication.mContext, "SP_IS_USER_LOGIN",
				false);
		// 注销清楚数据
		new ClearCacheTask().execute();
		PrefUtil.clear(this);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + strPath),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false if the archive cannot be read or if either signature array is null or empty.
	 * Otherwise both arrays are compared as sets, so order and duplicates do not matter: archive
	 * {A, B} against installed {B, A} gives true. Any exception is logged and gives false.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| self.signatures == null || self.signatures.length == 0) {
				return false;
			}
			return new HashSet<>(Arrays.asList(archive.signatures))
					.equals(new HashSet<>(Arrays.asList(self.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			return false;
		}
	}

	/**
	 * Glide's clearDiskCache has to run off the main thread, which is why it is in doInBackground;
	 * the size string it returns is not used by onPostExecute.
	 */
	class ClearCacheTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Glide.get(MainActivity.this).clearDiskCache();
			return getCacheSize();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Formats the size of Glide's photo cache directory, and returns null if reading or formatting
	 * throws.
	 */
	private String getCacheSize() {
		try {
			return FileUtil.FormetFileSize(FileUtil
					.getFileSize(Glide.getPhotoCacheDir(MainActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
		}
		return null;
	}

	@Override
	public void onMyClick() {
		// 取消下载
		if (mUtil.cancelDownload() == 1) {
			canceledDialog();
			ToastUtil.showToast(MainActivity.this, "下载已取消");
		}

	}

	private void showDialog() {
		// The dialog is created once and reused; the isShowing check keeps download() and a later
		// PENDING message from showing it twice.
		if (downloadDialog == null) {
			// 创建下载对话框
			downloadDialog = new DownloadDialog(MainActivity.this, false, this);
		}
		if (!downloadDialog.isShowing()) {
			downloadDialog.show();
		}
	}

	private void canceledDialog() {
		if (downloadDialog != null && downloadDialog.isShowing())
			downloadDialog.dismiss();
	}

	private void checkAndUpdate() {
		mUrl = "https://www.pgyer.com/apiv1/app/install?aId=YOUR_APP_ID&_api_key=YOUR_API_KEY";
		String appName = "Test.apk";
		// mUtil is created before the prompt appears, so it exists by the time the accept button
		// calls download.
		mUtil = new DownloadUtil(this, mUrl, handler, appName); // 初始化下载对象
		alertUpdateApp(mUrl);

	}

	private void alertUpdateApp(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("应用更新提示");
		builder.setMessage("V+Event已有新的版本，是否进行更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				download(url);// 下载
			}
		});
		// The negative button does nothing, so the dialog simply closes and no download starts.
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 不下载
			}
		});
		builder.show();
	}

	/**
	 * Returns the installed versionName, or a fixed error text if the package lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;

		} catch (Exception e) {
			version = "获取版本号失败！";
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
		}
		return version;
	}
}
