/*
 * Exercises the older account screens against the test server. Each test registers a fresh phone
 * number, then clicks views and follows the intents they start. The first test traces the personal
 * meeting number from the home screen: it is shown, sent in an SMS, used to start a meeting and
 * then changed. The second checks the settings greeting, the link to the password form, and what
 * sign-out leaves behind. The third records the request URLs the old password form sends and
 * confirms the new password on the server.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.UserInfoManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The legacy account screens. */
public class LegacyAccountTest extends AppTest {

    /** A new account, on the home screen. */
    private MeetActivity account(String phone) {
        // The account is registered before home() opens, so the returned MeetActivity already
        // shows the new user and callers can click its buttons at once.
        register(phone, PWD);
        return home(phone);
    }

    @Test
    public void personalMeetingNumberShownSentAndChanged() {
        String phone = newPhone();
        MeetActivity home = account(phone);
        // The number is read before any change, so the screens below are compared against the
        // value the server assigned at registration.
        String pmi = UserInfoManager.getPersonalInfo(app).getPmi();
        click(home, R.id.personal_btn_pmi);
        // next() takes the intent the button started and screen() builds a controller from it. The
        // controller is kept so the activity can be cycled through its lifecycle at the end.
        ActivityController<MyMeetingActivity> mine = screen(MyMeetingActivity.class, next(MyMeetingActivity.class)).setup();
        MyMeetingActivity my = mine.get();
        assertEquals(pmi, text(my, R.id.mymeeting_pmi));
        click(my, R.id.mymeeting_sendBT);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite body must contain the join path built from the number, "/j/" followed by the
        // pmi.
        assertTrue(sms.getStringExtra("sms_body").contains("/j/" + pmi));
        click(my, R.id.mymeeting_beginBT);
        personalMeeting(pmi, UserInfoManager.getPersonalInfo(app).getName());

        PersonalIDActivity id = open(my, R.id.mymeeting_editorBT, PersonalIDActivity.class);
        assertEquals(pmi, text(id, R.id.personalid_pmiTx));
        ChangeIdActivity change = open(id, R.id.personalid_pmiTx, ChangeIdActivity.class);
        assertEquals(pmi, text(change, R.id.change_idEt));
        type(change, R.id.change_idEt, phone + "99"); // pasted too long: cut to 11 digits
        // After the cut the field holds exactly the new phone, and that value becomes the new
        // personal meeting number.
        assertEquals(phone, text(change, R.id.change_idEt));
        click(change, R.id.change_id_yingyong);
        // Applying the change waits on the server, so the test polls until the change screen
        // closes before reading its toast.
        TestServer.waitFor(change::isFinishing);
        assertEquals("修改个人会议ID成功", toast());
        // A successful change also closes the intermediate ID screen, so the user lands back on
        // the meeting screen.
        assertTrue(id.isFinishing());
        // Cycling the kept controller through stop, restart and resume is what lets the meeting
        // screen show the changed number checked next.
        mine.pause().stop().restart().start().resume();
        assertEquals(phone, text(my, R.id.mymeeting_pmi));
    }

    @Test
    public void greetsSignsOutAndOpensTheFullerPasswordForm() {
        MeetActivity home = account(newPhone());
        // Settings is started directly while the home screen stays open, so its finishing can be
        // checked after sign-out.
        SetActivity set = start(SetActivity.class, null);
        assertEquals("您好," + UserInfoManager.getPersonalInfo(app).getName(), text(set, R.id.set_username));
        // This only checks that the button opens MyChangePwdActivity. The settings screen stays
        // open for the sign-out below.
        open(set, R.id.set_changepwd, MyChangePwdActivity.class);

        click(set, R.id.set_cancle);
        next(LoginActivity.class);
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        // getString with a null default tells a removed key from one set to "". Sign-out must
        // leave each legacy key present but empty.
        SharedPreferences legacy = app.getSharedPreferences("vbito", Context.MODE_PRIVATE);
        for (String key : new String[]{"userID", "pmi", "zoom_token", "true_name", "email_name"}) {
            assertEquals("", legacy.getString(key, null));
        }
    }

    @Test
    public void oldPasswordFormChangesThePassword() {
        String phone = newPhone();
        register(phone, PWD);
        // These are the legacy values the old form reads. commit() writes them synchronously, so
        // they are in place before the activity starts.
        app.getSharedPreferences("vbito", Context.MODE_PRIVATE).edit()
                .putString("email_name", phone).putString("true_name", "旧用户").commit();
        List<String> addresses = new CopyOnWriteArrayList<>();
        // The shared OkHttp client is rebuilt with an interceptor that records every request URL.
        // The list is copy-on-write because the interceptor runs on the network thread while the
        // test thread reads it.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            addresses.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        ChangePwdActivity form = start(ChangePwdActivity.class, null);
        type(form, R.id.changepwd_oldpwd, PWD);
        type(form, R.id.changepwd_newpwd, "654321");
        type(form, R.id.changepwd_newpwd2, "654321");
        click(form, R.id.changepwd_ok);
        TestServer.waitFor(form::isFinishing);
        assertEquals("修改密码成功", toast());
        // The change must take exactly one request.
        assertEquals(1, addresses.size());
        assertFalse(addresses.get(0).contains(PWD) || addresses.get(0).contains("654321")); // sent in the body
        // A real login with the new password, straight against the server, proves the change was
        // stored.
        assertTrue(TestServer.post("/v2/user/login", "phone", phone, "password", "654321").contains("\"code\":200"));
    }
}
