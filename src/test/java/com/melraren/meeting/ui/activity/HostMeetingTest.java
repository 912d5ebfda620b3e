/*
 * Robolectric tests of hosting a meeting now, run against TestServer with helpers from Meetings.
 * The main test fills the host form, starts the meeting and drives the launched meeting activity.
 * It then waits on server records: the host must appear as a participant, and after leaving, the
 * record's state must become 2. Other tests check what a start tap does when a meeting is already
 * running or a scheduled one covers the current time, and check the local form validation. A last
 * pair checks that the meeting-options toggles become the host screen's defaults, and that the
 * fixed option only appears when the server offers it.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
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
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Host a meeting now (seed account), and the meeting options it starts from. */
public class HostMeetingTest extends AppTest {

    @Test
    public void hostNowStartsAndEndsTheMeeting() {
        MeetActivity home = home(SEED);
        // A colleague's meeting 30 minutes ahead with capacity 48 is created first; the remaining
        // capacity below must still read 50, so a later meeting is not subtracted.
        create(colleague(), "稍后的会", System.currentTimeMillis() + 30 * 60000, "room_capacity", "48");
        HostMeetingActivity host = host(home);
        assertEquals(View.VISIBLE, host.findViewById(R.id.sv_root).getVisibility());
        assertEquals("演示用户的会议", text(host, R.id.et_meettitle));
        assertEquals("立即开始", text(host, R.id.tv_starttime));
        assertEquals("50方", text(host, R.id.tv_remain02)); // the seed resource, free now (a later meeting does not count)
        for (int id : new int[]{R.id.ll_h323, R.id.ll_store, R.id.ll_cmr, R.id.ll_teleconf, R.id.ll_fixed}) {
            assertEquals(View.VISIBLE, host.findViewById(id).getVisibility());
        }

        // Five parties, within the 50 available; formChecks shows that 51 is refused.
        type(host, R.id.et_type_resource02, "5");
        click(host, R.id.btn_start_meeting);
        Intent started = meeting("/start");
        Uri uri = started.getData();
        // The meeting number the app stored must exist on the server for this token and match the
        // confno of the launch URI.
        String number = PrefUtil.getString(app, "SP_MEETING_NO", "");
        assertNotNull(mine(token, number));
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals("演示用户", uri.getQueryParameter("uname"));

        // In the meeting: event 1 closes the progress, event 2 disables the start button.
        JoinByURLActivity meeting = start(JoinByURLActivity.class, started);
        TestServer.waitFor(() -> !host.findViewById(R.id.btn_start_meeting).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The socket's openMeeting made the host a participant of the meeting's record.
        TestServer.waitFor(() -> participants(token, number).toString().contains("\"name\":\"演示用户\""));

        // Leaving sends quitMeeting: the screen closes and the meeting ends.
        leave(meeting);
        TestServer.waitFor(host::isFinishing);
        // Waits on the server record rather than the screen for the state to turn to 2 after the
        // quit.
        TestServer.waitFor(() -> "2".equals(record(token, number).get("state").getAsString()));
    }

    @Test
    public void runningMeetingDialogStartsThatMeeting() {
        MeetActivity home = home(SEED);
        JsonObject run = started(token, "进行中的会议");
        HostMeetingActivity host = host(home);
        click(host, R.id.btn_start_meeting);
        // With a meeting already running, the start tap shows a CommonDialog naming it instead of
        // starting a new one; confirming launches that meeting's number.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您有一个会议正在进行中（进行中的会议），是否立即进入？", text(dialog, R.id.start_tv_message));

        assertEquals("立即入会", text(dialog, R.id.start_btn_yes));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        assertEquals(number(run), meeting("/start").getData().getQueryParameter("confno"));
    }

    @Test
    public void scheduledMeetingCoveringNowShowsItsDialog() {
        MeetActivity home = home(SEED);
        // Starts in five minutes and lasts 30; the test expects this to count as the current slot,
        // so the start tap shows a CreateMeetDialog whose message ends with a time range.
        create(token, "马上开始的预约", System.currentTimeMillis() + 5 * 60000, "duration", "30");
        HostMeetingActivity host = host(home);
        click(host, R.id.btn_start_meeting);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateMeetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.start_tv_message).startsWith("您在当前时段已有预约会议「马上开始的预约」，是否立即开始该会议？\n\n"));
        assertTrue(text(dialog, R.id.start_tv_message).contains(" 至 "));

        // Declining closes the dialog and starts no activity.
        dialog.findViewById(R.id.start_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void formChecks() {
        HostMeetingActivity host = host(home(SEED));
        type(host, R.id.et_type_resource02, "51");
        assertEquals("参会方数超出可用资源", tap(host, R.id.btn_start_meeting));
        // The count is still 51, yet the title message is the one shown, so an empty title is
        // checked first.
        type(host, R.id.et_meettitle, "");
        assertEquals("请输入会议主题", tap(host, R.id.btn_start_meeting));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Opens the meeting options from the home screen's settings. */
    private ActivityController<MeetingOptionActivity> options(MeetActivity home) {
        click(open(home, R.id.start_btn_setting, SettingActivity.class), R.id.rl_meetset);
        // Returns the set-up controller rather than the activity, so the test can pause, stop and
        // destroy the options screen before opening the host screen.
        return screen(MeetingOptionActivity.class, next(MeetingOptionActivity.class)).setup();
    }

    @Test
    public void meetingOptionsAreTheHostDefaults() {
        MeetActivity home = home(SEED);
        ActivityController<MeetingOptionActivity> options = options(home);
        // The fixed row shows once the server's options have loaded; both toggles start checked,
        // and clicking turns them off.
        TestServer.waitFor(() -> options.get().findViewById(R.id.ll_fixed).getVisibility() == View.VISIBLE);
        ToggleButton fixed = options.get().findViewById(R.id.tb_fixed);
        ToggleButton jbh = options.get().findViewById(R.id.tb_jbh);
        assertTrue(fixed.isChecked() && jbh.isChecked());
        fixed.performClick();
        jbh.performClick();
        options.pause().stop().destroy();

        // The host screen opened after the options were destroyed shows both options off: its
        // fixed toggle, and its join toggle after jbh was switched off.
        HostMeetingActivity host = host(home);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_fixed).getVisibility());
        assertFalse(((ToggleButton) host.findViewById(R.id.tb_fixed)).isChecked());
        assertFalse(((ToggleButton) host.findViewById(R.id.tb_join)).isChecked());
        assertTrue(host.findViewById(R.id.tb_h323).isEnabled());
    }

    @Test
    public void fixedRowOnlyWhenTheServerOffersIt() {
        // For the guest account the fixed row stays hidden once loading settles.
        ActivityController<MeetingOptionActivity> options = options(home(GUEST));
        settle();
        assertEquals(View.GONE, options.get().findViewById(R.id.ll_fixed).getVisibility());
    }
}
