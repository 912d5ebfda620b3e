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

import org.junit.Test;

/** A17: join without logging in, from the login screen's join button. */
public class UnloginJoinTest extends AppTest {

    @Test
    public void joinsWithNumberNameAndPassword() {
        String host = TestServer.login(SEED, PWD);
        String no = number(started(host, "A17入会", "password", "2468"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UnloginJoinActivity join = open(start(LoginActivity.class, null), R.id.btn_joinmeet, UnloginJoinActivity.class);

        type(join, R.id.et_meetnum, no);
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
        TestServer.waitFor(() -> participants(host, no).size() == 1);

        // Leaving sends the quit with no token; the host's record shows the guest's join and leave.
        leave(intent);
        TestServer.waitFor(() -> !participants(host, no).get(0).getAsJsonObject().get("leave_time").getAsString().isEmpty());
        JsonObject p = participants(host, no).get(0).getAsJsonObject();
        assertEquals("访客小王", p.get("name").getAsString());
    }
}
