package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.SeedMeetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A18: melmeeting://meeting links open StartAppActivity, which joins (t=j) or starts as the owner (t=s). */
@RunWith(RobolectricTestRunner.class)
public class MeetingLinkTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String host = token(HOST);

    @Before
    public void installed() {
        PrefUtil.putBoolean(ctx, "SP_FIRST_OPEN", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private ActivityController<StartAppActivity> screen;

    @After
    public void close() {
        screen.destroy(); // no longer listens to meeting events
    }

    private StartAppActivity open(String link) {
        screen = Robolectric.buildActivity(StartAppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        return screen.get();
    }

    private static Uri meeting(StartAppActivity start, String path) {
        TestServer.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Uri uri = next(start, JoinByURLActivity.class).getData();
        assertEquals(path, uri.getPath());
        return uri;
    }

    @Test
    public void joinLinkJoinsTheMeeting() {
        String title = "A18入会" + System.nanoTime();
        String no = number(create(host, title, "1357", 0, true));
        Uri uri = meeting(open("melmeeting://meeting?t=j&m=" + no + "&p=1357"), "/join");
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals("1357", uri.getQueryParameter("pwd"));
        assertTrue(uri.getQueryParameter("uname").startsWith("访客"));
        TestServer.waitFor(() -> record(host, title).getAsJsonArray("participants").size() == 1);
        TestServer.post("/v2/meeting/end", "token", host, "meeting_number", no);
    }

    @Test
    public void startLinkSignsInAsTheOwnerAndStarts() {
        String title = "A18开会" + System.nanoTime();
        String no = number(create(host, title, "", 0, false));
        Uri uri = meeting(open("melmeeting://meeting?t=s&m=" + no), "/start");
        assertEquals(no, uri.getQueryParameter("confno"));
        assertTrue(PrefUtil.getString(ctx, "SP_USER_LOGIN", "").contains("\"phone\":\"13800000000\""));
        assertEquals(UserInfoManager.getLoginInfo(ctx).getName(), uri.getQueryParameter("uname"));
        assertNotNull(record(host, title)); // started on the server
        TestServer.post("/v2/meeting/end", "token", host, "meeting_number", no);
    }

    @Test
    public void unknownNumberShowsTheMessageAndGoesOn() {
        for (String type : new String[]{"j", "s"}) {
            StartAppActivity start = open("melmeeting://meeting?t=" + type + "&m=1999999999");
            TestServer.waitFor(() -> "会议号不存在".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            next(start, LoginActivity.class);
            assertTrue(start.isFinishing());
            ShadowToast.reset();
        }
    }
}
