/*
 * Shows a greeting with the stored user's true name and offers back, change-password and logout
 * actions. Logout blanks five keys in the vbito preferences, opens LoginActivity, and finishes
 * both this screen and MeetActivity.instance.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.unit.UserDetail;

public class SetActivity extends Activity {




    private TextView userName;

    private Button back;
    private TextView cancleTv;
    private TextView changePwd;
    private UserDetail user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        user = UserDetail.getUser(this);
        back = (Button) findViewById(R.id.set_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userName = (TextView) findViewById(R.id.set_username);

        cancleTv = (TextView) findViewById(R.id.set_cancle);
        changePwd = (TextView) findViewById(R.id.set_changepwd);
        userName.setText("您好,"+user.getTrue_name());
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are overwritten with empty strings rather than removed; commit writes
                // synchronously, so the blank values are stored before LoginActivity starts.
                SharedPreferences shared = getSharedPreferences("vbito",MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("userID", "");
                editor.putString("pmi", "");
                editor.putString("zoom_token", "");
                editor.putString("true_name", "");
                editor.putString("email_name", "");
                editor.commit();//保存
                startActivity(new Intent(SetActivity.this,LoginActivity.class));
                finish();
                // Also finishes the meeting screen held in the static field, so it does not stay
                // behind the login screen.
                MeetActivity.instance.finish();
            }
        });
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetActivity.this,MyChangePwdActivity.class));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the user each time the screen returns to the foreground, for example after the
        // change-password screen; only the field is updated, and the greeting text set in onCreate
        // stays as it was.
        user = UserDetail.getUser(this);
    }
}
