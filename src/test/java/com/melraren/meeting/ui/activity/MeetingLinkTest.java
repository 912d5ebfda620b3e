package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** melmeeting://meeting links open StartAppActivity, which joins (t=j) or starts as the owner (t=s). */
public class MeetingLinkTest extends AppTest {
    private String host;

    @Before
    public void installed() {
        // Each test starts with the SP_FIRST_OPEN flag set and phone-state permission granted, and
        // host keeps the seed token so meetings can be made over HTTP.
        PrefUtil.putBoolean(app, "SP_FIRST_OPEN", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host = TestServer.login(SEED, PWD);
    }

    private StartAppActivity open(String link) {
        return start(StartAppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void joinLinkJoinsTheMeeting() {
        // started creates the meeting with password 1357 and starts it on the server, so the
        // link's password matches.
        String no = number(started(host, "链接入会", "password", "1357"));
        open("melmeeting://meeting?t=j&m=" + no + "&p=1357");
        Uri uri = meeting("/join").getData();
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals("1357", uri.getQueryParameter("pwd"));
        assertTrue(uri.getQueryParameter("uname").startsWith("访客"));
        // Polls the record detail until exactly one participant, the link's joiner, is listed.
        TestServer.waitFor(() -> participants(host, no).size() == 1);
    }

    @Test
    public void startLinkSignsInAsTheOwnerAndStarts() {
        // Scheduled now but not started, so record below proves that the start link itself started
        // it.
        String no = number(create(host, "链接开会", System.currentTimeMillis()));
        open("melmeeting://meeting?t=s&m=" + no);
        Uri uri = meeting("/start").getData();
        assertEquals(no, uri.getQueryParameter("confno"));
        // The stored login JSON must belong to the seed account's phone.
        assertTrue(PrefUtil.getString(app, "SP_USER_LOGIN", "").contains("\"phone\":\"13800000000\""));
        assertEquals(UserInfoManager.getLoginInfo(app).getName(), uri.getQueryParameter("uname"));
        assertNotNull(record(host, no)); // started on the server
    }

    @Test
    public void unknownNumberShowsTheMessageAndGoesOn() {
        for (String type : new String[]{"j", "s"}) {
            // 1999999999 is a number the server does not know, tried with both link types.
            StartAppActivity start = open("melmeeting://meeting?t=" + type + "&m=1999999999");
            awaitToast("会议号不存在");
            // Lets 1500 ms pass after the toast before the login screen is expected.
            idle(1500);
            next(LoginActivity.class);
            assertTrue(start.isFinishing());
            // Clears the toast so the second pass cannot match the first pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void incompleteOrUnknownLinkGoesOn() {
        // One link lacks m, the other has the unknown type x.
        for (String link : new String[]{"melmeeting://meeting?t=j", "melmeeting://meeting?t=x&m=1"}) {
            StartAppActivity start = open(link);
            // With no toast to wait for, 2500 ms are let pass before expecting the login screen.
            idle(2500);
            next(LoginActivity.class);
            assertTrue(start.isFinishing());
        }
    }
}
