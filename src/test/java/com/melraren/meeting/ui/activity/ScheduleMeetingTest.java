package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.HostFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A8 schedule a meeting from the host screen (seed account 13800000000) and A11 its live addresses. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMeetingTest {
    private String token;

    @After
    public void tearDown() {
        close();
    }

    /** Tomorrow at the hour. */
    private static long tomorrow(int hour) {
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
        token = home("13800000000");
        HostMeetingActivity host = openHostLoaded();
        host.findViewById(R.id.tb_fixed).performClick();
        type(host, R.id.et_meettitle, title);
        host.findViewById(R.id.ll_starttime).performClick();
        pickTime(host, start);
        assertEquals(DateUtils.getHourMinute(start), text(host, R.id.tv_starttime));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_detail).getVisibility());

        host.findViewById(R.id.ll_duration).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_hour)).setValue(hours);
        ((NumberPicker) sheet.findViewById(R.id.np_dialog_minute)).setValue(minutes);
        sheet.findViewById(R.id.tv_dialog_sure).performClick();
        TestServer.waitFor(() -> text(host, R.id.tv_remain).length() > 0);

        host.findViewById(R.id.ll_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("不重复", text(host, R.id.tv_circle));
        return host;
    }

    private void remove(String title) {
        TestServer.post("/v2/meeting/remove", "token", token, "id", myMeeting(token, title).get("id").getAsString());
    }

    @Test
    public void a8_scheduleThenCopyTheInvitation() {
        long start = tomorrow(10);
        HostMeetingActivity host = schedule("预约测试会议", start, 1, 0);
        assertEquals("1小时0分钟", text(host, R.id.tv_duration));
        int free = TestServer.json(TestServer.post("/v2/resource/check", "token", token, "start_time", stamp(start),
                "duration", "60")).getAsJsonObject().get("res").getAsInt();
        assertEquals(free + "方", text(host, R.id.tv_remain));
        type(host, R.id.et_type_resource01, "5");
        host.findViewById(R.id.tb_pwd).performClick();
        type(host, R.id.et_pwd, "2468");
        host.findViewById(R.id.btn_start_meeting).performClick();

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject m = myMeeting(token, "预约测试会议");
        assertEquals(stamp(start), m.get("start_time").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        String number = m.get("meeting_number").getAsString();
        assertTrue(clipboard().contains(number));
        assertTrue(clipboard().contains("2468"));
        assertTrue(clipboard().contains(TestServer.URL + "/j/" + number));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        remove("预约测试会议");
    }

    @Test
    public void a8_liveMeetingOpensItsAddresses_a11_copiesEach() {
        HostMeetingActivity host = schedule("直播测试会议", tomorrow(11), 1, 0);
        type(host, R.id.et_type_resource01, "5");
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_live).getVisibility());
        host.findViewById(R.id.tb_live).performClick();
        host.findViewById(R.id.btn_start_meeting).performClick();

        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(host.isFinishing());
        String number = myMeeting(token, "直播测试会议").get("meeting_number").getAsString();

        LiveAddressActivity live = Robolectric.buildActivity(LiveAddressActivity.class, intent).setup().get();
        Bundle extras = intent.getExtras();
        String[] keys = {"live_rtmp", "live_stream_key", "live_player_url", "live_set_url"};
        String[] labels = {"推流地址：", "推流密钥：", "观看地址：", "直播设置地址："};
        int[] texts = {R.id.tv_address01, R.id.tv_address02, R.id.tv_address03, R.id.tv_address04};
        int[] copies = {R.id.btn_copy01, R.id.btn_copy02, R.id.btn_copy03, R.id.btn_copy04};
        assertEquals("rtmp://live.meeting.local/live", extras.getString("live_rtmp"));
        assertTrue(extras.getString("live_stream_key").startsWith(number + "-"));
        assertEquals(TestServer.URL + "/live/" + number, extras.getString("live_player_url"));
        assertEquals(TestServer.URL + "/live/" + number + "/settings", extras.getString("live_set_url"));
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i] + " " + extras.getString(keys[i]), text(live, texts[i]));
            live.findViewById(copies[i]).performClick();
            assertEquals(extras.getString(keys[i]), clipboard());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        remove("直播测试会议");
    }

    @Test
    public void a8_partyCountAboveTheSlotShowsTheCapacityDialog() {
        long start = tomorrow(14);
        HostMeetingActivity host = schedule("容量测试会议", start, 1, 0);
        // Another booking takes 10 parties of the slot after the screen read the free count.
        TestServer.post("/v2/meeting/create", "token", token, "title", "占用时段", "start_time", stamp(start),
                "duration", "60", "loop", "0", "room_capacity", "10");
        host.findViewById(R.id.btn_start_meeting).performClick();

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateMeetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog, R.id.start_tv_message);
        assertTrue(message, message.startsWith("所选时段可用资源不足，剩余可用") && message.contains("\n\n" + stamp(start) + " 至 "));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertNull(myMeeting(token, "容量测试会议"));
        remove("占用时段");
    }

    @Test
    public void a8_meetingWithinFifteenMinutesStartsNow() {
        HostMeetingActivity host = schedule("马上开的会", System.currentTimeMillis() + 6 * 60000, 0, 1);
        type(host, R.id.et_type_resource01, "2");
        host.findViewById(R.id.btn_start_meeting).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && !(ShadowDialog.getLatestDialog() instanceof CreateMeetDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("会议已创建，距开始不足15分钟，是否立即开始会议？", text(dialog, R.id.start_tv_message));

        dialog.findViewById(R.id.start_btn_yes).performClick();
        Intent intent = HostMeetingTest.startedMeeting(host);
        String number = myMeeting(token, "马上开的会").get("meeting_number").getAsString();
        assertEquals(number, intent.getData().getQueryParameter("confno"));
        assertEquals(number, PrefUtil.getString(ctx(), "SP_MEETING_NO", ""));

        // Leaving quits by that number, which ends the meeting.
        JoinByURLActivity meeting = Robolectric.buildActivity(JoinByURLActivity.class, intent).setup().get();
        TestServer.waitFor(() -> !host.findViewById(R.id.btn_start_meeting).isEnabled());
        meeting.findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(host::isFinishing);
        TestServer.waitFor(() -> record(token, number) != null && "2".equals(record(token, number).get("state").getAsString()));
    }
}
