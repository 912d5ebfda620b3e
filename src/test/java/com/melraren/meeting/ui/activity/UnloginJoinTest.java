/*
 * Joins a password-protected meeting as a guest from the login screen's join button, then leaves.
 * The seed host starts the meeting first, and its token is later used to read the participant
 * list. Every request path the app sends is recorded by wrapping the shared OkHttpUtils client
 * before the join screen opens. After joining, the test checks the meeting URI and the heartbeat,
 * checks that a second join is refused, and checks that leaving is recorded with the guest's name.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Join without logging in, from the login screen's join button. */
public class UnloginJoinTest extends AppTest {

    @Test
    public void joinsWithNumberNameAndPassword() {
        // The host's own token; the guest never logs in, and it is used only to read participants.
        String host = TestServer.login(SEED, PWD);
        String no = number(started(host, "免登录入会", "password", "2468"));
        List<String> sent = new CopyOnWriteArrayList<>();
        // Replaces the shared client with one that logs each request path; the list is
        // copy-on-write because requests are sent off the main thread.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UnloginJoinActivity join = open(start(LoginActivity.class, null), R.id.btn_joinmeet, UnloginJoinActivity.class);

        type(join, R.id.et_meetnum, no);
        // The password row shows asynchronously after the number is typed, so the password can
        // only be typed once it appears.
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE);
        type(join, R.id.et_password, "2468");
        type(join, R.id.et_name, "访客小王");
        click(join, R.id.btn_join);
        Intent intent = meeting("/join");
        Uri uri = intent.getData();
        assertEquals("meeting.local", uri.getHost());
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals("访客小王", uri.getQueryParameter("uname"));
        assertEquals("2468", uri.getQueryParameter("pwd"));
        // One participant means the server recorded the guest's join.
        TestServer.waitFor(() -> participants(host, no).size() == 1);

        // In the meeting: the heartbeat goes to the server, and joining again is refused with a message.
        TestServer.waitFor(() -> sent.contains("/v2/meeting/heartbeat"));
        JoinByURLActivity meeting = start(JoinByURLActivity.class, intent);
        // Runs the task the meeting posted in onCreate, moving it from connecting to in meeting
        // before the second join is tried.
        idle(0);
        // A second join while the meeting runs must show the join-failed message.
        tap(join, R.id.btn_join, "加入会议失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Leaving sends the quit with no token; the host's record shows the guest's join and leave.
        leave(meeting);
        // leave_time is empty until the server records the guest's quit, so poll for it before
        // reading the entry.
        TestServer.waitFor(() -> !participants(host, no).get(0).getAsJsonObject().get("leave_time").getAsString().isEmpty());
        JsonObject p = participants(host, no).get(0).getAsJsonObject();
        assertEquals("访客小王", p.get("name").getAsString());
    }
}
