package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.SeedMeetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A17: join without logging in, from the login screen's join button. */
@RunWith(RobolectricTestRunner.class)
public class UnloginJoinTest {

    @Test
    public void joinsWithNumberNameAndPassword() {
        String host = token(HOST);
        String title = "A17入会" + System.nanoTime();
        String no = number(create(host, title, "2468", 0, true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_joinmeet).performClick();
        UnloginJoinActivity join = Robolectric.buildActivity(UnloginJoinActivity.class, next(login, UnloginJoinActivity.class)).setup().get();

        ((EditText) join.findViewById(R.id.et_meetnum)).setText(no);
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE);
        ((EditText) join.findViewById(R.id.et_password)).setText("2468");
        ((EditText) join.findViewById(R.id.et_name)).setText("访客小王");
        join.findViewById(R.id.btn_join).performClick();
        TestServer.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent intent = next(join, JoinByURLActivity.class);
        Uri uri = intent.getData();
        assertEquals("meeting.local", uri.getHost());
        assertEquals("/join", uri.getPath());
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals("访客小王", uri.getQueryParameter("uname"));
        assertEquals("2468", uri.getQueryParameter("pwd"));
        TestServer.waitFor(() -> record(host, title).getAsJsonArray("participants").size() == 1);

        // Leaving sends the quit with no token; the host's record shows the guest's join and leave.
        Robolectric.buildActivity(JoinByURLActivity.class, intent).setup().get()
                .findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(() -> !record(host, title).getAsJsonArray("participants").get(0).getAsJsonObject()
                .get("leave_time").getAsString().isEmpty());
        JsonObject p = record(host, title).getAsJsonArray("participants").get(0).getAsJsonObject();
        assertEquals("访客小王", p.get("name").getAsString());
    }
}
