package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A31: the legacy account screens. */
public class LegacyAccountTest extends AppTest {

    /** A new account, logged in as the login screen leaves it. */
    private String account() {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone);
        return phone;
    }

    @Test
    public void personalMeetingNumberShownSentAndChanged() {
        String phone = account();
        legacyUser("u1", "5099990001", "旧用户");
        ActivityController<MyMeetingActivity> mine = screen(MyMeetingActivity.class, null).setup();
        MyMeetingActivity my = mine.get();
        assertEquals("5099990001", text(my, R.id.mymeeting_pmi));
        click(my, R.id.mymeeting_sendBT);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("/j/5099990001"));

        PersonalIDActivity id = open(my, R.id.mymeeting_editorBT, PersonalIDActivity.class);
        assertEquals("5099990001", text(id, R.id.personalid_pmiTx));
        ChangeIdActivity change = open(id, R.id.personalid_pmiTx, ChangeIdActivity.class);
        assertEquals("5099990001", text(change, R.id.change_idEt));
        type(change, R.id.change_idEt, phone);
        click(change, R.id.change_id_yingyong);
        TestServer.waitFor(change::isFinishing);
        assertEquals("修改个人会议ID成功", toast());
        assertTrue(id.isFinishing());
        mine.pause().stop().restart().start().resume();
        assertEquals(phone, text(my, R.id.mymeeting_pmi));
    }

    @Test
    public void greetsSignsOutAndOpensTheFullerPasswordForm() {
        account();
        legacyUser("u9", "5099990002", "旧用户");
        MeetActivity home = start(MeetActivity.class, null);
        SetActivity set = start(SetActivity.class, null);
        assertEquals("您好,旧用户", text(set, R.id.set_username));
        open(set, R.id.set_changepwd, MyChangePwdActivity.class);

        click(set, R.id.set_cancle);
        next(LoginActivity.class);
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        SharedPreferences legacy = app.getSharedPreferences("vbito", Context.MODE_PRIVATE);
        for (String key : new String[]{"userID", "pmi", "zoom_token", "true_name", "email_name"}) {
            assertEquals("", legacy.getString(key, null));
        }
    }

    @Test
    public void oldPasswordFormChangesThePassword() {
        String phone = newPhone();
        register(phone, PWD);
        app.getSharedPreferences("vbito", Context.MODE_PRIVATE).edit()
                .putString("email_name", phone).putString("true_name", "旧用户").commit();
        ChangePwdActivity form = start(ChangePwdActivity.class, null);
        type(form, R.id.changepwd_oldpwd, PWD);
        type(form, R.id.changepwd_newpwd, "654321");
        type(form, R.id.changepwd_newpwd2, "654321");
        click(form, R.id.changepwd_ok);
        TestServer.waitFor(form::isFinishing);
        assertEquals("修改密码成功", toast());
        assertTrue(TestServer.post("/v2/user/login", "phone", phone, "password", "654321").contains("\"code\":200"));
    }
}
