package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A31: the legacy account screens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void personalMeetingNumberShownSentAndChanged() {
        String phone = LegacyUser.account();
        LegacyUser.login(phone);
        LegacyUser.legacyStore("u1", "5099990001", "旧用户");
        ActivityController<MyMeetingActivity> mine = Robolectric.buildActivity(MyMeetingActivity.class).setup();
        MyMeetingActivity my = mine.get();
        assertEquals("5099990001", text(my, R.id.mymeeting_pmi));
        my.findViewById(R.id.mymeeting_sendBT).performClick();
        Intent sms = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("/j/5099990001"));

        PersonalIDActivity id = open(my, R.id.mymeeting_editorBT, PersonalIDActivity.class);
        assertEquals("5099990001", text(id, R.id.personalid_pmiTx));
        ChangeIdActivity change = open(id, R.id.personalid_pmiTx, ChangeIdActivity.class);
        EditText pmi = change.findViewById(R.id.change_idEt);
        assertEquals("5099990001", pmi.getText().toString());
        pmi.setText(phone);
        change.findViewById(R.id.change_id_yingyong).performClick();
        TestServer.waitFor(change::isFinishing);
        assertEquals("修改个人会议ID成功", ShadowToast.getTextOfLatestToast());
        assertTrue(id.isFinishing());
        mine.pause().stop().restart().start().resume();
        assertEquals(phone, text(my, R.id.mymeeting_pmi));
    }

    @Test
    public void greetsSignsOutAndOpensTheFullerPasswordForm() {
        LegacyUser.login(LegacyUser.account());
        LegacyUser.legacyStore("u9", "5099990002", "旧用户");
        MeetActivity home = Robolectric.buildActivity(MeetActivity.class).setup().get();
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        assertEquals("您好,旧用户", text(set, R.id.set_username));
        open(set, R.id.set_changepwd, MyChangePwdActivity.class);

        set.findViewById(R.id.set_cancle).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        SharedPreferences legacy = LegacyUser.context().getSharedPreferences("vbito", Context.MODE_PRIVATE);
        for (String key : new String[]{"userID", "pmi", "zoom_token", "true_name", "email_name"}) {
            assertEquals("", legacy.getString(key, null));
        }
    }

    @Test
    public void oldPasswordFormChangesThePassword() {
        String phone = LoginTestBase.newPhone();
        LoginTestBase.register(phone, LegacyUser.PASSWORD);
        LegacyUser.context().getSharedPreferences("vbito", Context.MODE_PRIVATE).edit()
                .putString("email_name", phone).putString("true_name", "旧用户").commit();
        ChangePwdActivity form = Robolectric.setupActivity(ChangePwdActivity.class);
        ((EditText) form.findViewById(R.id.changepwd_oldpwd)).setText(LegacyUser.PASSWORD);
        ((EditText) form.findViewById(R.id.changepwd_newpwd)).setText("654321");
        ((EditText) form.findViewById(R.id.changepwd_newpwd2)).setText("654321");
        form.findViewById(R.id.changepwd_ok).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.post("/v2/user/login", "phone", phone, "password", "654321").contains("\"code\":200"));
    }
}
