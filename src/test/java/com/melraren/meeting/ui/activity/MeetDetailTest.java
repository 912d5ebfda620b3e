package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.row;
import static com.melraren.meeting.ui.activity.HostFlow.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
import com.melraren.meeting.ui.dialog.MeetOccupyDialog;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** A14: the meeting detail: view, edit with its conflict dialogs, cancel, start, share, live addresses. */
@RunWith(RobolectricTestRunner.class)
public class MeetDetailTest {
    private final String tag = " " + System.currentTimeMillis() % 100000;

    /** The detail as the lists open it (extra "ID"), once loaded. */
    private static ActivityController<MeetDetailActivity> detail(Intent intent) {
        ActivityController<MeetDetailActivity> c = Robolectric.buildActivity(MeetDetailActivity.class, intent).setup();
        TestServer.waitFor(() -> text(c.get(), R.id.tv_meetnum).length() > 0);
        return c;
    }

    private static Intent byId(JsonObject m) {
        return new Intent(HostFlow.ctx(), MeetDetailActivity.class).putExtra("ID", m.get("id").getAsString());
    }

    private static String time(long millis) {
        return Meetings.TIME.format(new Date(millis));
    }

    /** Turns the start time picker's hour column to the hour and taps "sure". */
    private static void pickHour(MeetDetailActivity d, long millis) {
        d.findViewById(R.id.ll_start2).performClick();
        TestServer.waitFor(() -> d.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        View root = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog()
                .getWindow().getDecorView();
        NumberPicker hour = find(root, NumberPicker.class, null);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, hour.getValue(), c.get(Calendar.HOUR_OF_DAY));
        find(root, TextView.class, "确定").performClick();
    }

    /** The first view of the type (with the text, if given) under the root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static Dialog saved(MeetDetailActivity d) {
        Dialog before = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsAndEditsAReservation() {
        String token = HostFlow.home(SeedMeetings.HOST);
        JsonObject m = Meetings.create(token, "方案会" + tag, Meetings.day(10), "password", "8888");
        JsonObject mine = Meetings.create(token, "周例会" + tag, Meetings.day(14));
        String other = Meetings.colleague();
        JsonObject big = Meetings.create(other, "全员会" + tag, Meetings.day(18), "room_capacity", "49");

        ActivityController<MeetDetailActivity> c = detail(byId(m));
        MeetDetailActivity d = c.get();
        assertEquals(m.get("meeting_number").getAsString(), text(d, R.id.tv_meetnum));
        assertEquals("8888", text(d, R.id.tv_pwd));
        assertEquals(time(Meetings.day(10)), text(d, R.id.tv_start1));
        assertEquals("1小时0分钟", text(d, R.id.tv_duration1));
        assertEquals("2", text(d, R.id.tv_roomnum));
        assertEquals("不重复", text(d, R.id.tv_loop));
        assertEquals("演示用户", text(d, R.id.tv_name));
        assertEquals("开启", text(d, R.id.tv_h323));
        assertEquals("开启", text(d, R.id.tv_jbh));
        assertEquals("关闭", text(d, R.id.tv_live));
        assertEquals("取消预约", text(d, R.id.btn_finish));

        d.findViewById(R.id.ib_edit).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_time2).getVisibility());

        // A slot overlapping another meeting of the user: the occupy dialog with the server's message.
        pickHour(d, Meetings.day(14));
        Dialog occupy = saved(d);
        assertTrue(occupy instanceof MeetOccupyDialog);
        assertTrue(text(occupy, R.id.start_tv_message).contains("周例会" + tag));
        assertTrue(text(occupy, R.id.start_tv_message).endsWith("预约人：演示用户"));
        occupy.findViewById(R.id.start_btn_yes).performClick();
        assertFalse(occupy.isShowing());

        // Too few free parties left in the slot: the capacity dialog.
        pickHour(d, Meetings.day(18));
        Dialog full = saved(d);
        assertTrue(full instanceof CreateMeetDialog);
        assertNotNull(find(full.getWindow().getDecorView(), TextView.class, "剩余可用1方"));

        // A free slot and a new duration are saved and shown.
        pickHour(d, Meetings.day(11));
        d.findViewById(R.id.ll_duration2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_hour)).setValue(2);
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_minute)).setValue(1);
        sheet.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("2小时30分钟", text(d, R.id.tv_duration2));
        d.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> time(Meetings.day(11)).equals(text(d, R.id.tv_start1)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2小时30分钟", text(d, R.id.tv_duration1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_time1).getVisibility());

        c.destroy();
        TestServer.post("/v2/meeting/remove", "token", token, "id", m.get("id").getAsString());
        TestServer.post("/v2/meeting/remove", "token", token, "id", mine.get("id").getAsString());
        TestServer.post("/v2/meeting/remove", "token", other, "id", big.get("id").getAsString());
        HostFlow.close();
    }

    @Test
    public void cancelsAReservationFromTheList() {
        String token = HostFlow.home(SeedMeetings.HOST);
        Meetings.create(token, "取消会" + tag, Meetings.day(16));
        Intent intent = new Intent(HostFlow.ctx(), MeetReserveActivity.class).putExtra("ID_STR", "r1");
        ActivityController<MeetReserveActivity> list = Robolectric.buildActivity(MeetReserveActivity.class, intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.recylerView);
        TestServer.waitFor(() -> row(rows, "取消会" + tag) != null);
        row(rows, "取消会" + tag).performClick();

        ActivityController<MeetDetailActivity> c = detail(SeedMeetings.next(list.get(), MeetDetailActivity.class));
        c.get().findViewById(R.id.btn_finish).performClick();
        TestServer.waitFor(() -> c.get().isFinishing());
        assertEquals("会议已取消", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> row(rows, "取消会" + tag) == null);
        c.destroy();
        list.destroy();
        HostFlow.close();
    }

    @Test
    public void startsSharesAndShowsLiveAddresses() {
        String token = HostFlow.home(SeedMeetings.HOST);
        JsonObject m = Meetings.create(token, "直播会" + tag, System.currentTimeMillis() + 5 * 60000, "live", "1");
        String number = m.get("meeting_number").getAsString();
        ActivityController<MeetDetailActivity> c = detail(byId(m));
        MeetDetailActivity d = c.get();
        assertEquals("无", text(d, R.id.tv_pwd));
        assertEquals("开始会议", text(d, R.id.btn_finish));
        d.findViewById(R.id.ib_edit).performClick();
        assertEquals("会议已开始，无法修改", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.ib_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        String text = HostFlow.clipboard();
        assertTrue(text, text.contains("直播会" + tag) && text.contains(number));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.ll_live).performClick();
        Intent live = SeedMeetings.next(d, LiveAddressActivity.class);
        assertEquals("rtmp://live.meeting.local/live", live.getExtras().getString("live_rtmp"));
        assertTrue(live.getExtras().getString("live_player_url").endsWith("/live/" + number));

        d.findViewById(R.id.btn_finish).performClick();
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(d).getNextStartedActivity()) != null);
        assertEquals(JoinByURLActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(number, started[0].getData().getQueryParameter("confno"));

        // Leaving the meeting ends it and closes the detail.
        ActivityController<JoinByURLActivity> meeting = Robolectric.buildActivity(JoinByURLActivity.class, started[0]).setup();
        TestServer.waitFor(() -> true);
        meeting.get().findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(() -> d.isFinishing());
        TestServer.waitFor(() -> HostFlow.myMeeting(token, number) == null);
        meeting.destroy();
        c.destroy();
        HostFlow.close();
    }
}
