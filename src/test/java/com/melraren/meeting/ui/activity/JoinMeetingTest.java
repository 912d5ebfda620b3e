package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.SeedMeetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.MeetNotStartDialog;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.gardetor.mylibrary.VideoSDK;

/** A16: join by number when logged in (the guest joins the seed account's meetings). */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String host = token(HOST);
    private ActivityController<JoinMeetingActivity> screen;

    @After
    public void close() {
        screen.destroy();
    }

    /** Logged in as the guest: the home screen's join entry opens the join screen. */
    private JoinMeetingActivity open() {
        logIn(GUEST);
        MeetActivity home = Robolectric.buildActivity(MeetActivity.class).setup().get();
        TestServer.waitFor(() -> VideoSDK.getInstance().isInitialized() && UserInfoManager.getPersonalInfo(ctx) != null);
        home.findViewById(R.id.join_btn_join).performClick();
        screen = Robolectric.buildActivity(JoinMeetingActivity.class, next(home, JoinMeetingActivity.class)).setup();
        return screen.get();
    }

    private static void type(JoinMeetingActivity join, int id, String text) {
        ((EditText) join.findViewById(id)).setText(text);
    }

    /** The meeting host started by the join, with a /join? URI. */
    private static Intent joined(JoinMeetingActivity join) {
        TestServer.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent intent = next(join, JoinByURLActivity.class);
        assertEquals("/join", intent.getData().getPath());
        return intent;
    }

    @Test
    public void joinsARunningMeetingAndLeaves() {
        String title = "A16入会" + System.nanoTime();
        String no = number(create(host, title, "", 0, true));
        JoinMeetingActivity join = open();
        String name = UserInfoManager.getPersonalInfo(ctx).getName();
        assertEquals(name, ((EditText) join.findViewById(R.id.textTrueName)).getText().toString());
        type(join, R.id.edtMeetingNo, no);
        join.findViewById(R.id.joinMeeting_host).performClick();

        Intent intent = joined(join);
        Uri uri = intent.getData();
        assertEquals(no, uri.getQueryParameter("confno"));
        assertEquals(name, uri.getQueryParameter("uname"));
        assertNull(uri.getQueryParameter("pwd"));
        assertEquals(no, PrefUtil.getString(ctx, "SP_MEETING_NO", ""));
        String guest = token(GUEST);
        TestServer.waitFor(() -> record(guest, title) != null); // the socket join was taken

        // Leaving the meeting host sends the quit; the record shows the guest's join and leave.
        JoinByURLActivity meeting = Robolectric.buildActivity(JoinByURLActivity.class, intent).setup().get();
        meeting.findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(() -> !record(guest, title).getAsJsonArray("participants").get(0).getAsJsonObject()
                .get("leave_time").getAsString().isEmpty());
        JsonObject p = record(guest, title).getAsJsonArray("participants").get(0).getAsJsonObject();
        assertEquals(name, p.get("name").getAsString());
        assertFalse(p.get("join_time").getAsString().isEmpty());
        assertTrue(join.isFinishing());
    }

    @Test
    public void passwordAndNotStartedMeetings() {
        JsonObject locked = create(host, "A16密码" + System.nanoTime(), "8888", 0, true);
        JoinMeetingActivity join = open();
        type(join, R.id.edtMeetingNo, number(locked));
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE);
        join.findViewById(R.id.joinMeeting_host).performClick();
        assertEquals("请输入会议密码", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_password, "1234");
        join.findViewById(R.id.joinMeeting_host).performClick();
        TestServer.waitFor(() -> "会议密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(join, R.id.et_password, "8888");
        join.findViewById(R.id.joinMeeting_host).performClick();
        assertEquals("8888", joined(join).getData().getQueryParameter("pwd"));
        TestServer.post("/v2/meeting/end", "token", host, "meeting_number", number(locked));

        // A meeting not started yet: the dialog shows the server's text.
        JsonObject later = create(host, "A16未开始" + System.nanoTime(), "", 120, false);
        type(join, R.id.edtMeetingNo, number(later));
        TestServer.waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.GONE);
        join.findViewById(R.id.joinMeeting_host).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetNotStartDialog);
        JsonObject res = TestServer.json(TestServer.post("/v2/meeting/join", "meeting_number", number(later), "name", "x"))
                .getAsJsonObject().getAsJsonObject("res");
        assertEquals(res.get("content").getAsString() + "\n" + res.get("creator").getAsString() + "|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.start_tv_message)));
        assertNull(shadowOf(join).getNextStartedActivity());
        TestServer.post("/v2/meeting/remove", "token", host, "id", later.get("id").getAsString());
    }
}
