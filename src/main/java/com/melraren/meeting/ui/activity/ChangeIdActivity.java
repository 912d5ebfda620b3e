/*
 * Lets the user edit their personal meeting ID (pmi) and submit it to the server. The field starts
 * with the stored value, and a text watcher keeps it from growing past 11 characters, enabling the
 * apply text only at exactly 11. Apply shows a progress dialog and sends a GET request with this
 * activity as the listener. action() parses the reply and posts a success or failure message to
 * UIHandler, which dismisses the progress dialog, shows a toast, and on success closes both this
 * screen and PersonalIDActivity.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ChangeIdActivity extends Activity implements
        HttpRequestListener {

    private Button back = null;
    private TextView yingyong = null;
    private EditText pmiEt = null;
    private UserDetail user = null;
    /**
     * Created in onCreate on the main thread, so its messages are handled on that thread; this is
     * how the results of action() reach the UI.
     */
    private UIHandler hander = null;
    private ProgressDialog progressDialog = null;
    private HttpManager httpManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_id);
        user = UserDetail.getUser(this);
        hander = new UIHandler();
        yingyong = (TextView) findViewById(R.id.change_id_yingyong);
        back = (Button) findViewById(R.id.change_id_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ChangeIdActivity.this.finish();

            }
        });
        pmiEt = (EditText) findViewById(R.id.change_idEt);
        pmiEt.setText(user.getPmi());
        // Moves the cursor to the end of the prefilled ID.
        pmiEt.setSelection(pmiEt.length());
        pmiEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the trimmed length, so leading and trailing spaces do not count toward the
                // 11.
                if (pmiEt.getText().toString().trim().length() == 11) {
                    yingyong.setClickable(true);
                    yingyong.setTextColor(Color.parseColor("#00bfff"));

                } else {
                    yingyong.setClickable(false);
                    yingyong.setTextColor(Color.BLACK);

                }
                if (pmiEt.getText().toString().trim().length() > 11) {
                    // Drops the final character of the raw text wherever the cursor sits, and
                    // setText fires this watcher again. For example, 12 characters are cut to the
                    // first 11, and the second pass then enables apply.
                    pmiEt.setText(s.subSequence(0, s.length() - 1));
                    pmiEt.setSelection(pmiEt.length());

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        yingyong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // progressDialog is assigned only here, and UIHandler dismisses it on both
                // outcomes, so a request must have started from this click first.
                progressDialog = ProgressDialog.show(ChangeIdActivity.this, "",
                        "请稍后...");
                DoChange();

            }
        });

    }

    public void DoChange() {
        // The stored email name and the field text are appended directly to the query string as
        // they stand.
        httpManager = new HttpManager(
                ChangeIdActivity.this,
                this,
                "appserver/d/show?m=changeuserinfo&username="
                        + user.getEmail_name() + "&flag=pmi&value="
                        + pmiEt.getText().toString(), null, 2);
        httpManager.getRequeest();

    }

    @Override
    public void action(int requestCode, Object response) {
        // Every call ends by sending exactly one message, success or failure, so the progress
        // dialog is dismissed on each path that reaches this method.
        Message message = new Message();
        // Only requestCode 260 is parsed; any other code counts as a failure.
        if (requestCode == 260) {
            String jsonString = (String) response;
            JSONObject json;
            try {
                json = new JSONObject(jsonString);
                int state = json.getInt("state");
                if (state == 1) {
                    // Saves a fresh UserDetail holding only these four fields through saveUser2; a
                    // missing key throws JSONException and the change is reported as failed.
                    UserDetail userDetail = new UserDetail();
                    userDetail.setUserID(json.getString("userid"));
                    userDetail.setPmi(json.getString("pmi"));
                    userDetail.setZoom_token(json.getString("token"));
                    userDetail.setTrue_name(json.getString("truename"));
                    UserDetail.saveUser2(ChangeIdActivity.this, userDetail);
                    message.what = UIHandler.CHANGE_SUCCESS;
                } else {
                    message.what = UIHandler.CHANGE_FAILD;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                message.what = UIHandler.CHANGE_FAILD;
            }

        } else {
            message.what = UIHandler.CHANGE_FAILD;
        }

        hander.sendMessage(message);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored user when returning to this screen, so DoChange sends the current
        // email name.
        user = UserDetail.getUser(this);
    }

    private class UIHandler extends Handler {

        static final int CHANGE_SUCCESS = 1;
        static final int CHANGE_FAILD = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_SUCCESS:
                    user = UserDetail.getUser(ChangeIdActivity.this);
                    progressDialog.dismiss();
                    // Also closes PersonalIDActivity through its static instance field before this
                    // screen finishes.
                    PersonalIDActivity.instance.finish();
                    ChangeIdActivity.this.finish();
                    Toast.makeText(ChangeIdActivity.this, "修改个人会议ID成功",
                            Toast.LENGTH_LONG).show();
                    break;
                case CHANGE_FAILD:
                    progressDialog.dismiss();
                    Toast.makeText(ChangeIdActivity.this, "修改个人会议ID失败",
                            Toast.LENGTH_LONG).show();
                    break;

            }
        }
    }
}
