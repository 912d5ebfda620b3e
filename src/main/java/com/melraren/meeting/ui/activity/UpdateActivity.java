/*
 * Checks a server for a newer app build and, when one is offered, asks the user whether to
 * download it. update() issues the request through HttpManager, which reports to action();
 * action() parses the JSON and posts a message to UIHandler so the dialog is built on the main
 * thread. Accepting the dialog hands the stored download URL to UpdateManager.
 */
package com.melraren.meeting.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.melraren.meeting.common.UpdateManager;
import com.melraren.meeting.net.HttpManager;
import com.melraren.meeting.net.HttpRequestListener;
import com.melraren.meeting.utils.PrintErrorLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新界面
 */
public class UpdateActivity extends AppCompatActivity implements HttpRequestListener {

    private HttpManager localHttpManager = null;
    private UIHandler hander = null;
    private ProgressDialog progressDialog = null;
    /**
     * action() fills this from the response before posting UPDATE, so the dialog's button reads
     * the new value.
     */
    private String apkUrl = "";
    private UpdateManager mUpdateManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created first so that it already exists when any request callback reaches
        // action().
        hander = new UIHandler();
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
        int versionCode = pi.versionCode;
    }

    private void update() {
        localHttpManager = new HttpManager(this, this, "appserver/d/show?m=update&client=android&version=16844057", null,
                2);
        localHttpManager.getRequeest();
    }

    @Override
    public void action(int type, Object o) {
        // A message is posted for every callback. It carries UPDATE only when type is 260 and the
        // JSON has update equal to 1; otherwise what stays 0 and handleMessage ignores it. A
        // malformed body is logged and also leaves what at 0.
        Message message = new Message();
        if (type == 260) {
            String jsonString = (String) o;
            try {
                JSONObject json = new JSONObject(jsonString);
                int update = json.getInt("update");
                if (update == 1) {
                    this.apkUrl = json.getString("url");
                    message.what = UIHandler.UPDATE;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
            }
        }
        hander.sendMessage(message);
    }

    private class UIHandler extends Handler {
        static final int UPDATE = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    // Confirming creates an UpdateManager with the stored URL and starts its
                    // check; the cancel button has no listener and only closes the dialog.
                    new AlertDialog.Builder(UpdateActivity.this).setTitle("提示")
                            .setMessage("有新版本可以更新，确定下载最新版本?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mUpdateManager = new UpdateManager(UpdateActivity.this, apkUrl);
                                    mUpdateManager.checkUpdateInfo();
                                }
                            }).setNegativeButton("取消", null).show();
                    break;
                default:
                    break;
            }
        }
    }
}
