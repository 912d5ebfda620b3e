/*
 * Schedules meetings on the host screen as the seed account and checks what the server stored
 * through the Meetings helpers (mine, number, stamp, record, create). schedule() must run first in
 * each test: it turns off the fixed number, sets the title, start, duration and no repeat, and
 * waits for the free party count the screen loads. Each test then sets its options and taps start.
 * Depending on the case, the app shows the invitation sheet, opens the live address screen, shows
 * the capacity dialog when the slot has filled, or offers to start at once when the start is near.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.CommonDialog;
import com.melraren.meeting.ui.dialog.CreateMeetDialog;
import com.melraren.meeting.utils.DateUtils;
import com.melraren.meeting.utils.PrefUtil;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Schedule a meeting from the host screen (seed account), and its live addresses. */
public class ScheduleMeetingTest extends AppTest {

    /** Tomorrow at the hour. */
    private static long tomorrow(int hour) {
        // The time is zeroed below the hour so that stamp(start) can equal the server's start_time
        // exactly; tomorrow(10) is the next day at 10:00:00.000 local time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Opens the host screen with the fixed number off, picks start, duration (picker indexes) and no repeat. */
    private HostMeetingActivity schedule(String title, long start, int hours, int minutes) {
        HostMeetingActivity host = host(home(SEED));
        click(host, R.id.tb_fixed);
        type(host, R.id.et_meettitle, title);
        click(host, R.id.ll_starttime);
        pickTime(host, start);
        assertEquals(DateUtils.getHourMinute(start), text(host, R.id.tv_starttime));
        // Picking a start must reveal the detail section, or the later duration and repeat rows
        // cannot be reached.
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_detail).getVisibility());

        click(host, R.id.ll_duration);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_hour)).setValue(hours);
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_minute)).setValue(minutes);
        sheet.findViewById(R.id.tv_dialog_sure).performClick();
        // The free party count for the chosen slot is filled in asynchronously, and tests compare
        // or change it, so wait until it has text.
        TestServer.waitFor(() -> text(host, R.id.tv_remain).length() > 0);

        click(host, R.id.ll_circle);
        // Confirming the repeat sheet without touching it keeps its default, which the next line
        // pins as no repeat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("不重复", text(host, R.id.tv_circle));
        return host;
    }

    @Test
    public void scheduleThenCopyTheInvitation() {
        long start = tomorrow(10);
        HostMeetingActivity host = schedule("预约测试会议", start, 1, 0);
        assertEquals("1小时0分钟", text(host, R.id.tv_duration));
        assertEquals("50方", text(host, R.id.tv_remain)); // the seed resource, no other meeting then
        type(host, R.id.et_type_resource01, "5");
        click(host, R.id.tb_pwd);
        type(host, R.id.et_pwd, "2468");
        click(host, R.id.btn_start_meeting);

        // The copy sheet appears only after the create call returns, so poll until the latest
        // dialog is that bottom sheet.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        assertEquals("创建成功", toast());
        JsonObject m = mine(token, "预约测试会议");
        // Proves the picked local start was sent unchanged; this depends on tomorrow() zeroing the
        // seconds.
        assertEquals(stamp(start), m.get("start_time").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        String number = number(m);
        // The copied invitation must carry the number, the password typed above and the join link
        // built from the server URL.
        assertTrue(clipboard().contains(number));
        assertTrue(clipboard().contains("2468"));
        assertTrue(clipboard().contains(TestServer.URL + "/j/" + number));
        assertEquals("复制成功", toast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void liveMeetingOpensItsAddressesAndCopiesEach() {
        HostMeetingActivity host = schedule("直播测试会议", tomorrow(11), 1, 0);
        type(host, R.id.et_type_resource01, "5");
        // The live section has to be showing before tb_live can be switched on.
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_live).getVisibility());
        click(host, R.id.tb_live);
        click(host, R.id.btn_start_meeting);

        // With live on, creating opens the address screen instead of the copy sheet; awaitNext
        // waits for that start.
        Intent intent = awaitNext(LiveAddressActivity.class);
        assertTrue(host.isFinishing());
        String number = number(mine(token, "直播测试会议"));

        LiveAddressActivity live = start(LiveAddressActivity.class, intent);
        Bundle extras = intent.getExtras();
        // The four arrays are parallel: index i pairs an extra key with its label, its text view
        // and its copy button.
        String[] keys = {"live_rtmp", "live_stream_key", "live_player_url", "live_set_url"};
        String[] labels = {"推流地址：", "推流密钥：", "观看地址：", "直播设置地址："};
        int[] texts = {R.id.tv_address01, R.id.tv_address02, R.id.tv_address03, R.id.tv_address04};
        int[] copies = {R.id.btn_copy01, R.id.btn_copy02, R.id.btn_copy03, R.id.btn_copy04};
        assertEquals("rtmp://live.meeting.local/live", extras.getString("live_rtmp"));
        // The stream key is only checked as the meeting number followed by a dash; the rest
        // varies.
        assertTrue(extras.getString("live_stream_key").startsWith(number + "-"));
        assertEquals(TestServer.URL + "/live/" + number, extras.getString("live_player_url"));
        assertEquals(TestServer.URL + "/live/" + number + "/settings", extras.getString("live_set_url"));
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i] + " " + extras.getString(keys[i]), text(live, texts[i]));
            click(live, copies[i]);
            assertEquals(extras.getString(keys[i]), clipboard());
            assertEquals("复制成功", toast());
        }
    }

    @Test
    public void partyCountAboveTheSlotShowsTheCapacityDialog() {
        long start = tomorrow(14);
        HostMeetingActivity host = schedule("容量测试会议", start, 1, 0);
        // Another booking takes 10 parties of the slot after the screen read the free count.
        create(token, "占用时段", start, "room_capacity", "10");
        click(host, R.id.btn_start_meeting);

        // The server refuses the booking because the slot now has fewer free parties than
        // requested, and the app shows CreateMeetDialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateMeetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog, R.id.start_tv_message);
        // Both the shortage text and, after a blank line, the slot starting at stamp(start) are
        // required, so a generic error would fail.
        assertTrue(message, message.startsWith("所选时段可用资源不足，剩余可用") && message.contains("\n\n" + stamp(start) + " 至 "));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog must leave no meeting by that title on the server.
        assertNull(mine(token, "容量测试会议"));
    }

    @Test
    public void meetingWithinFifteenMinutesStartsNow() {
        // Starting 6 minutes ahead falls inside the 15-minute window, so creation asks whether to
        // start now instead of just closing.
        HostMeetingActivity host = schedule("马上开的会", System.currentTimeMillis() + 6 * 60000, 0, 1);
        type(host, R.id.et_type_resource01, "2");
        click(host, R.id.btn_start_meeting);
        // CreateMeetDialog is also a CommonDialog, so it is excluded to match only the start-now
        // prompt.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && !(ShadowDialog.getLatestDialog() instanceof CreateMeetDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("会议已创建，距开始不足15分钟，是否立即开始会议？", text(dialog, R.id.start_tv_message));

        dialog.findViewById(R.id.start_btn_yes).performClick();
        Intent intent = meeting("/start");
        String number = number(mine(token, "马上开的会"));
        assertEquals(number, intent.getData().getQueryParameter("confno"));
        // The started number is also stored under SP_MEETING_NO.
        assertEquals(number, PrefUtil.getString(app, "SP_MEETING_NO", ""));

        // Leaving quits by that number, which ends the meeting.
        JoinByURLActivity meeting = start(JoinByURLActivity.class, intent);
        // The start button is disabled while the meeting runs; waiting for that shows the host
        // screen has seen the meeting begin.
        TestServer.waitFor(() -> !host.findViewById(R.id.btn_start_meeting).isEnabled());
        leave(meeting);
        TestServer.waitFor(host::isFinishing);
        // The record is polled because ending happens on the server after the leave; done means
        // state "2".
        TestServer.waitFor(() -> record(token, number) != null && "2".equals(record(token, number).get("state").getAsString()));
    }
}
