/*
 * Robolectric tests of joining a meeting by number as the guest, run against TestServer. The seed
 * account starts or schedules meetings through the Meetings helpers. The guest's join screen is
 * then driven, and each result is checked against the launch URI and the server's records. The
 * tests cover a join where the video SDK must be started first, leaving and the participant's
 * recorded times, a quit from someone not in the meeting, password prompts, and the not-started
 * dialog.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.MeetNotStartDialog;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.sdk.ZoomSDK;

/** Join by number when logged in (the guest joins the seed account's meetings). */
public class JoinMeetingTest extends AppTest {

    /** Logged in as the guest: the home screen's join entry opens the join screen. */
    private JoinMeetingActivity open() {
        return open(home(GUEST), R.id.join_btn_join, JoinMeetingActivity.class);
    }

    @Test
    public void joinsARunningMeetingAndLeaves() {
        String no = number(started(TestServer.login(SEED, PWD), "按号入会"));
        MeetActivity home = home(GUEST);
        // The video SDK is not ready when the screen opens: the first tap starts it, the second joins.
        ReflectionHelpers.setField(ZoomSDK.getInstance(), "mInitialized", false);
        JoinMeetingActivity join = open(home, R.id.join_btn_join, JoinMeetingActivity.class);
        String name = UserInfoManager.getPersonalInfo(app).getName();
        assertEquals(name, text(join, R.id.textTrueName));
        type(join, R.id.edtMeetingNo, no);
        tap(join, R.id.joinMeeting_host, s(R.string.hostmeeting11));
        click(join, R.id.joinMeeting_host);

        Intent intent = meeting("/join");
        Uri uri = intent.getData();
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals(name, uri.getQueryParameter("uname"));
        // A meeting without a password gets no pwd parameter, and the joined number is stored
        // locally.
        assertNull(uri.getQueryParameter("pwd"));
        assertEquals(no, PrefUtil.getString(app, "SP_MEETING_NO", ""));
        TestServer.waitFor(() -> record(token, no) != null); // the socket join was taken

        // Leaving the meeting host sends the quit; the record shows the guest's join and leave.
        leave(intent);
        // The first participant's leave_time stays empty until the quit is recorded, so the wait
        // polls it.
        TestServer.waitFor(() -> !participants(token, no).get(0).getAsJsonObject().get("leave_time").getAsString().isEmpty());
        JsonObject p = participants(token, no).get(0).getAsJsonObject();
        assertEquals(name, p.get("name").getAsString());
        assertFalse(p.get("join_time").getAsString().isEmpty());
        assertTrue(join.isFinishing());
    }

    @Test
    public void aQuitFromSomeoneNotInTheMeetingChangesNothing() {
        String host = TestServer.login(SEED, PWD);
        String no = number(started(host, "他人的会"));
        AtomicBoolean acked = new AtomicBoolean();
        // The guest never joined yet sends a quit; the callback flag confirms the server answered
        // before the meeting is checked to still be in state 1.
        SocketNetUtil.quitMeetingEvent(TestServer.login(GUEST, PWD), no, "测试用户", "1", args -> acked.set(true));
        TestServer.waitFor(acked::get);
        assertEquals(1, mine(host, no).get("state").getAsInt());
    }

    @Test
    public void passwordAndNotStartedMeetings() {
        String host = TestServer.login(SEED, PWD);
        JsonObject locked = started(host, "有密码的会", "password", "8888");
        JoinMeetingActivity join = open();
        type(join, R.id.edtMeetingNo, number(locked));
        // The password row appears only once the typed number resolves to a locked meeting on the
        // server.
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE);
        // An empty password is refused on the screen and a wrong one by the server; the correct
        // one is passed as the pwd parameter.
        assertEquals("请输入会议密码", tap(join, R.id.joinMeeting_host));
        type(join, R.id.et_password, "1234");
        tap(join, R.id.joinMeeting_host, "会议密码错误");
        type(join, R.id.et_password, "8888");
        click(join, R.id.joinMeeting_host);
        assertEquals("8888", meeting("/join").getData().getQueryParameter("pwd"));

        // A meeting not started yet: the dialog shows the server's text.
        JsonObject later = create(host, "未开始的会", System.currentTimeMillis() + 120 * 60000);
        type(join, R.id.edtMeetingNo, number(later));
        // Waiting for the password row to hide shows the new number has been looked up.
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.GONE);
        click(join, R.id.joinMeeting_host);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetNotStartDialog);
        // The expected message is built from the server's own join answer: content, a newline, the
        // creator, then a trailing bar, compared with what texts reads from the dialog's message
        // view.
        JsonObject res = TestServer.res("/v2/meeting/join", "meeting_number", number(later), "name", "x").getAsJsonObject();
        assertEquals(res.get("content").getAsString() + "\n" + res.get("creator").getAsString() + "|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.start_tv_message)));
        // No activity is started for a meeting that has not begun.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
