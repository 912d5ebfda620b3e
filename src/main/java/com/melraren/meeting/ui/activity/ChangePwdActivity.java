/*
 * Lets a signed-in user change their password. The confirm button trims and checks the three
 * fields, shows a progress dialog and calls DoChange, which sends the stored user's email name
 * with the old and new passwords through HttpManager. The reply arrives in action, which parses
 * it, saves the returned account details on success and posts a result code to UIHandler.
 * UIHandler then dismisses the dialog and either closes the screen or shows a failure toast.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melraren.meeting.R;
import com.melraren.meeting.net.HttpManager;
import com.melraren.meeting.net.HttpRequestListener;
import com.melraren.meeting.unit.UserDetail;
import com.melraren.meeting.utils.PrintErrorLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends Activity implements HttpRequestListener {
    private EditText oldPwd;	//旧密码编辑框
    private EditText newPwd;		//新密码编辑框
    private EditText newPwd2;//确认新密码编辑框
    private Button back; // 返回按钮
    private Button ok;	//修改密码按钮
    private TextView yonghuTv;//用户名


    private HttpManager httpManager = null;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on that thread's looper and
     * can touch the views and the dialog.
     */
    private UIHandler hander = null;
    private ProgressDialog progressDialog = null;
    /**
     * These hold the trimmed field values captured when confirm is pressed; DoChange reads the old
     * and new ones from here.
     */
    private String oldPwdStr;
    private String newPwdStr;
    private String newPwd2Str;
    private UserDetail user;//用户信息类

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);

        // The stored user's true name labels the screen, while its email name is what DoChange
        // later sends as the username.
        user =  UserDetail.getUser(this);
        hander = new UIHandler();
        oldPwd =  (EditText) findViewById(R.id.changepwd_oldpwd);
        newPwd =  (EditText) findViewById(R.id.changepwd_newpwd);
        newPwd2 =  (EditText) findViewById(R.id.changepwd_newpwd2);
        back = (Button) findViewById(R.id.changepwd_back);
        ok = (Button) findViewById(R.id.changepwd_ok);
        yonghuTv =  (TextView) findViewById(R.id.changepwd_yonghu);
        yonghuTv.setText("用户名:"+user.getTrue_name());

        back.setOnClickListener(new View.OnClickListener() { //返回按钮
            public void onClick(View paramView) {
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() { //修改密码按钮
            public void onClick(View paramView) {
                // Trimming means a field holding only spaces counts as empty, and trailing spaces
                // are dropped from the password that is sent.
                ChangePwdActivity.this.oldPwdStr = ChangePwdActivity.this.oldPwd.getText().toString().trim();
                ChangePwdActivity.this.newPwdStr = ChangePwdActivity.this.newPwd.getText().toString().trim();
                ChangePwdActivity.this.newPwd2Str = ChangePwdActivity.this.newPwd2.getText().toString().trim();
                // Checks run in a fixed order (old, new, confirm, match), and the first failure
                // shows its toast and returns before any dialog or request starts.
                if(ChangePwdActivity.this.oldPwdStr.length()<=0)
                {
                    Toast.makeText(ChangePwdActivity.this, "原始密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                if(ChangePwdActivity.this.newPwdStr.length()<=0)
                {
                    Toast.makeText(ChangePwdActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if(ChangePwdActivity.this.newPwd2Str.length()<=0)
                {
                    Toast.makeText(ChangePwdActivity.this, "请确认新密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // The comparison happens after trimming, so new "abc" with confirm "abc " passes
                // and "abc" is sent.
                if(!ChangePwdActivity.this.newPwdStr.equals(ChangePwdActivity.this.newPwd2Str))
                {
                    Toast.makeText(ChangePwdActivity.this, "您输入的新密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }

                // Shown before the request goes out; it is dismissed only in UIHandler, on both
                // the success and the failure message.
                ChangePwdActivity.this.progressDialog = ProgressDialog.show(ChangePwdActivity.this, "", "请稍后...");
                DoChange();
            }
        });

    }

    public void DoChange()
    {
        Map<String, String> params = new HashMap<>();
        params.put("username", user.getEmail_name());
        params.put("oldpassword", ChangePwdActivity.this.oldPwdStr);
        params.put("newpassword", ChangePwdActivity.this.newPwdStr);
        this.httpManager = new HttpManager(this, this,"appserver/d/show?m=activity_changepwd", params, 2);
        this.httpManager.getRequeest();
    }

    /**
     * Turns the HTTP result into a single UIHandler message. The success branch, a state other
     * than 1, a JSON error and any request code other than 260 each set message.what before
     * sendMessage.
     */
    public void action(int requestCode, Object response)
    {
        Message message = new Message();
        if(requestCode == 260)
        {
            JSONObject json = null;
            String jsonString = (String)response;
            try
            {
                json = new JSONObject(jsonString);
                int state = json.getInt("state");
                // Example: {"state":1,...} with all four keys gives CHANGE_SUCCESS, and
                // {"state":0} gives CHANGE_FAILD. A state of 1 with "pmi" missing makes getString
                // throw, so that case also ends as CHANGE_FAILD through the catch.
                if(state == 1)
                {
                    // A fresh UserDetail holding only the user id, pmi, token and true name from
                    // the reply is passed to saveUser2; the handler then reloads the user through
                    // getUser.
                    UserDetail userDetail = new UserDetail();
                    userDetail.setUserID(json.getString("userid"));
                    userDetail.setPmi(json.getString("pmi"));
                    userDetail.setZoom_token(json.getString("token"));
                    userDetail.setTrue_name(json.getString("truename"));
                    UserDetail.saveUser2(this, userDetail);
                    message.what = UIHandler.CHANGE_SUCCESS;
                }
                else
                {
                    message.what = UIHandler.CHANGE_FAILD;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                message.what = UIHandler.CHANGE_FAILD;
            }

        }
        else
        {
            message.what = UIHandler.CHANGE_FAILD;
        }

        this.hander.sendMessage(message);
    }




    /**
     * Inner class so it can reach the activity's dialog, user and finish(); the two constants are
     * the only what values action produces.
     */
    private class UIHandler extends Handler
    {
        static final int CHANGE_FAILD = 2;
        static final int CHANGE_SUCCESS = 1;
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case CHANGE_SUCCESS:
                    ChangePwdActivity.this.progressDialog.dismiss();
                    ChangePwdActivity.this.user =  UserDetail.getUser(ChangePwdActivity.this);
                    ChangePwdActivity.this.finish();
                    Toast.makeText(ChangePwdActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
                    break;
                case CHANGE_FAILD:
                    ChangePwdActivity.this.progressDialog.dismiss();
                    Toast.makeText(ChangePwdActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
                    break;

            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the user when the screen returns to the front, so a later DoChange sends the
        // email name that is stored at that time.
        user =  UserDetail.getUser(this);

    }

}
