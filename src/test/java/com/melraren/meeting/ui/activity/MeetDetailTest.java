/*
 * Tests MeetDetailActivity for the seed account. It covers viewing a reservation's fields and
 * editing it into the server's two conflict answers and then a free slot. It also covers
 * cancelling from the reservation list and, for a meeting about to begin, refusing edits, sharing,
 * the live-address screen, and starting and leaving the meeting. Meetings are created directly on
 * the server with Meetings.create at day(n) times, then opened through the list screens. saved()
 * tells the server's answer dialog apart from the progress dialog shown while waiting.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
import com.melraren.meeting.ui.dialog.MeetOccupyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The meeting detail: view, edit with its conflict dialogs, cancel, start, share, live addresses. */
public class MeetDetailTest extends AppTest {

    /** The detail once loaded. */
    private static MeetDetailActivity loaded(MeetDetailActivity d) {
        // tv_meetnum fills in only once the detail has loaded, so a non-empty value marks the
        // screen as ready.
        TestServer.waitFor(() -> text(d, R.id.tv_meetnum).length() > 0);
        return d;
    }

    /** The detail of the user's meeting with that title, opened from "my meetings" on the home screen. */
    private MeetDetailActivity detail(MeetActivity home, String title) {
        // The detail is reached the way a user does it: my meetings list, the row with the title
        // once loaded, then the activity that row starts.
        RecyclerView list = open(home, R.id.detail_btn_mymeet, MyMeetActivity.class).findViewById(R.id.recylerView);
        TestServer.waitFor(() -> row(list, title) != null);
        row(list, title).performClick();
        return loaded(follow(MeetDetailActivity.class));
    }

    private static String time(long millis) {
        // Uses the shared TIME format, so the expected text matches what the screen displays.
        return TIME.format(new Date(millis));
    }

    /** Picks the start time with the picker. */
    private static void pickStart(MeetDetailActivity d, long millis) {
        click(d, R.id.ll_start2);
        pickTime(d, millis);
    }

    /** Taps save and returns the dialog the server's answer brings (not the progress shown while waiting). */
    private static Dialog saved(MeetDetailActivity d) {
        // The latest dialog is noted before saving, so only a dialog shown after the click counts
        // as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        click(d, R.id.tv_save);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsAndEditsAReservation() {
        MeetActivity home = home(SEED);
        // The password, advance and h323 options set here show up as the password and the two
        // enabled switches asserted below.
        JsonObject m = create(token, "方案会", day(10), "password", "8888", "advance", "1", "h323", "1");
        create(token, "周例会", day(14));
        // A meeting of another user at day 18; its room_capacity is what makes the later move to
        // that slot hit the capacity dialog with one party left.
        create(colleague(), "全员会", day(18), "room_capacity", "49");

        MeetDetailActivity d = detail(home, "方案会");
        assertEquals(number(m), text(d, R.id.tv_meetnum));
        assertEquals("8888", text(d, R.id.tv_pwd));
        assertEquals(time(day(10)), text(d, R.id.tv_start1));
        assertEquals("1小时0分钟", text(d, R.id.tv_duration1));
        assertEquals("2", text(d, R.id.tv_roomnum));
        assertEquals("不重复", text(d, R.id.tv_loop));
        assertEquals("演示用户", text(d, R.id.tv_name));
        assertEquals("开启", text(d, R.id.tv_h323));
        assertEquals("开启", text(d, R.id.tv_jbh));
        assertEquals("关闭", text(d, R.id.tv_live));
        assertEquals("取消预约", text(d, R.id.btn_finish));

        click(d, R.id.ib_edit);
        // Entering edit mode shows the editable time row.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_time2).getVisibility());

        // A slot overlapping another meeting of the user: the occupy dialog with the server's message.
        pickStart(d, day(14));
        Dialog occupy = saved(d);
        assertTrue(occupy instanceof MeetOccupyDialog);
        assertTrue(text(occupy, R.id.start_tv_message).contains("周例会"));
        assertTrue(text(occupy, R.id.start_tv_message).endsWith("预约人：演示用户"));
        // Confirming closes the dialog and leaves the edit open for another try.
        occupy.findViewById(R.id.start_btn_yes).performClick();
        assertFalse(occupy.isShowing());

        // Too few free parties left in the slot: the capacity dialog.
        pickStart(d, day(18));
        Dialog full = saved(d);
        assertTrue(full instanceof CreateMeetDialog);
        // find() searches the dialog's views for a TextView with that exact text.
        assertNotNull(find(full.getWindow().getDecorView(), TextView.class, "剩余可用1方"));

        // A free slot and a new duration are saved and shown.
        pickStart(d, day(11));
        click(d, R.id.ll_duration2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_hour)).setValue(2);
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_minute)).setValue(1);
        sheet.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("2小时30分钟", text(d, R.id.tv_duration2));
        // Success brings a toast and a refreshed view rather than a dialog, so a plain click is
        // used instead of saved().
        click(d, R.id.tv_save);
        // The save is done once the shown start time matches the new slot.
        TestServer.waitFor(() -> time(day(11)).equals(text(d, R.id.tv_start1)));
        assertEquals("修改成功", toast());
        assertEquals("2小时30分钟", text(d, R.id.tv_duration1));
        // After saving, the view row is shown again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_time1).getVisibility());
    }

    @Test
    public void cancelsAReservationFromTheList() {
        MeetActivity home = home(SEED);
        create(token, "取消会", day(16));
        // The list screen stays open, so after the cancel it can be checked for the row's removal.
        RecyclerView rows = open(home, R.id.detail_btn_reserve, MeetReserveActivity.class).findViewById(R.id.recylerView);
        TestServer.waitFor(() -> row(rows, "取消会") != null);
        row(rows, "取消会").performClick();

        MeetDetailActivity d = loaded(follow(MeetDetailActivity.class));
        click(d, R.id.btn_finish);
        // Cancelling closes the detail once the server confirms.
        TestServer.waitFor(d::isFinishing);
        assertEquals("会议已取消", toast());
        // The still-open reservation list reloads without the cancelled meeting.
        TestServer.waitFor(() -> row(rows, "取消会") == null);
    }

    @Test
    public void startsSharesAndShowsLiveAddresses() {
        MeetActivity home = home(SEED);
        // A start five minutes from now makes the detail treat the meeting as startable: editing
        // is refused and the button offers to start. live=1 enables the live addresses.
        String number = number(create(token, "直播会", System.currentTimeMillis() + 5 * 60000, "live", "1"));
        MeetDetailActivity d = detail(home, "直播会");
        assertEquals("无", text(d, R.id.tv_pwd));
        assertEquals("开始会议", text(d, R.id.btn_finish));
        // tap() returns the toast the click produced.
        assertEquals("会议已开始，无法修改", tap(d, R.id.ib_edit));

        click(d, R.id.ib_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        String text = clipboard();
        // The clipboard text is passed as the failure message, so a mismatch shows what was
        // actually copied.
        assertTrue(text, text.contains("直播会") && text.contains(number));
        assertEquals("复制成功", toast());

        click(d, R.id.ll_live);
        Intent live = next(LiveAddressActivity.class);
        // The live screen receives the push address, and a player URL ending in the meeting
        // number.
        assertEquals("rtmp://live.meeting.local/live", live.getExtras().getString("live_rtmp"));
        assertTrue(live.getExtras().getString("live_player_url").endsWith("/live/" + number));

        click(d, R.id.btn_finish);
        // meeting("/start") returns the intent that launched the meeting, and its confno parameter
        // must be this meeting's number.
        Intent started = meeting("/start");
        assertEquals(number, started.getData().getQueryParameter("confno"));

        // Leaving the meeting ends it and closes the detail.
        leave(started);
        TestServer.waitFor(d::isFinishing);
        // The server no longer lists the meeting under the user's meetings.
        TestServer.waitFor(() -> mine(token, number) == null);
    }
}
