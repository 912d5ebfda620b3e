package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.HostFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.CommonDialog;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
import com.melraren.meeting.utils.PrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A7 host a meeting now (seed account 13800000000) and A10 the meeting options it starts from. */
@RunWith(RobolectricTestRunner.class)
public class HostMeetingTest {

    @After
    public void tearDown() {
        close();
    }

    /** Taps start and returns the meeting host's intent once the app has started it. */
    static Intent startedMeeting(HostMeetingActivity host) {
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(JoinByURLActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/start", intent.getData().getPath());
        return intent;
    }

    @Test
    public void a7_hostNowStartsAndEndsTheMeeting() {
        String token = home("13800000000");
        HostMeetingActivity host = openHostLoaded();
        assertEquals(View.VISIBLE, host.findViewById(R.id.sv_root).getVisibility());
        assertEquals("演示用户的会议", text(host, R.id.et_meettitle));
        assertEquals("立即开始", text(host, R.id.tv_starttime));
        // The seed resource's 50 parties, less what other meetings hold right now.
        int free = TestServer.json(TestServer.post("/v2/resource/check", "token", token, "start_time",
                stamp(System.currentTimeMillis()), "duration", "0")).getAsJsonObject().get("res").getAsInt();
        assertEquals(free + "方", text(host, R.id.tv_remain02));
        for (int id : new int[]{R.id.ll_h323, R.id.ll_store, R.id.ll_cmr, R.id.ll_teleconf, R.id.ll_fixed}) {
            assertEquals(View.VISIBLE, host.findViewById(id).getVisibility());
        }

        type(host, R.id.et_type_resource02, "5");
        host.findViewById(R.id.btn_start_meeting).performClick();
        Uri uri = startedMeeting(host).getData();
        String number = PrefUtil.getString(ctx(), "SP_MEETING_NO", "");
        assertNotNull(myMeeting(token, number));
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals("演示用户", uri.getQueryParameter("uname"));

        // In the meeting: event 1 closes the progress, event 2 disables the start button.
        ActivityController<JoinByURLActivity> meeting = Robolectric.buildActivity(JoinByURLActivity.class,
                new Intent().setData(uri)).setup();
        TestServer.waitFor(() -> !host.findViewById(R.id.btn_start_meeting).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The socket's openMeeting made the host a participant of the meeting's record.
        TestServer.waitFor(() -> {
            JsonObject r = record(token, number);
            return r != null && TestServer.post("/v2/record/detail", "token", token, "id", r.get("id").getAsString())
                    .contains("\"name\":\"演示用户\"");
        });

        // Leaving sends quitMeeting: the screen closes and the meeting ends.
        meeting.get().findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(host::isFinishing);
        TestServer.waitFor(() -> "2".equals(record(token, number).get("state").getAsString()));
    }

    @Test
    public void a7_runningMeetingDialogStartsThatMeeting() {
        String token = home("13800000000");
        JsonObject run = TestServer.json(TestServer.post("/v2/meeting/create_now", "token", token, "title", "进行中的会议",
                "room_capacity", "2")).getAsJsonObject().getAsJsonObject("res");
        TestServer.post("/v2/meeting/start.html", "token", token, "meeting_id", run.get("id").getAsString());
        HostMeetingActivity host = openHostLoaded();
        host.findViewById(R.id.btn_start_meeting).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您有一个会议正在进行中（进行中的会议），是否立即进入？", text(dialog, R.id.start_tv_message));

        assertEquals("立即入会", text(dialog, R.id.start_btn_yes));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        assertEquals(run.get("meeting_number").getAsString(), startedMeeting(host).getData().getQueryParameter("confno"));
        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", run.get("meeting_number").getAsString());
    }

    @Test
    public void a7_scheduledMeetingCoveringNowShowsItsDialog() {
        String token = home("13800000000");
        String id = TestServer.json(TestServer.post("/v2/meeting/create", "token", token, "title", "马上开始的预约",
                "start_time", stamp(System.currentTimeMillis() + 5 * 60000), "duration", "30", "loop", "0",
                "room_capacity", "2")).getAsJsonObject().getAsJsonObject("res").get("id").getAsString();
        HostMeetingActivity host = openHostLoaded();
        host.findViewById(R.id.btn_start_meeting).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateMeetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.start_tv_message).startsWith("您在当前时段已有预约会议「马上开始的预约」，是否立即开始该会议？\n\n"));
        assertTrue(text(dialog, R.id.start_tv_message).contains(" 至 "));

        dialog.findViewById(R.id.start_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        TestServer.post("/v2/meeting/remove", "token", token, "id", id);
    }

    @Test
    public void a7_formChecks() {
        home("13800000000");
        HostMeetingActivity host = openHostLoaded();
        type(host, R.id.et_type_resource02, "51");
        host.findViewById(R.id.btn_start_meeting).performClick();
        assertEquals("参会方数超出可用资源", ShadowToast.getTextOfLatestToast());
        type(host, R.id.et_meettitle, "");
        host.findViewById(R.id.btn_start_meeting).performClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Opens the meeting options from the home screen's settings. */
    private static ActivityController<MeetingOptionActivity> openOptions() {
        home.get().findViewById(R.id.start_btn_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.rl_meetset).performClick();
        return Robolectric.buildActivity(MeetingOptionActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
    }

    @Test
    public void a10_meetingOptionsAreTheHostDefaults() {
        home("13800000000");
        ActivityController<MeetingOptionActivity> options = openOptions();
        TestServer.waitFor(() -> options.get().findViewById(R.id.ll_fixed).getVisibility() == View.VISIBLE);
        ToggleButton fixed = options.get().findViewById(R.id.tb_fixed);
        ToggleButton jbh = options.get().findViewById(R.id.tb_jbh);
        assertTrue(fixed.isChecked() && jbh.isChecked());
        fixed.performClick();
        jbh.performClick();
        options.pause().stop().destroy();

        HostMeetingActivity host = openHostLoaded();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_fixed).getVisibility());
        assertFalse(((ToggleButton) host.findViewById(R.id.tb_fixed)).isChecked());
        assertFalse(((ToggleButton) host.findViewById(R.id.tb_join)).isChecked());
        assertTrue(host.findViewById(R.id.tb_h323).isEnabled());
    }

    @Test
    public void a10_fixedRowOnlyWhenTheServerOffersIt() {
        home("13900000000");
        ActivityController<MeetingOptionActivity> options = openOptions();
        TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        TestServer.waitFor(() -> true);
        assertEquals(View.GONE, options.get().findViewById(R.id.ll_fixed).getVisibility());
    }
}
