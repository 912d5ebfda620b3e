package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

/** A15: the in-meeting invite sheet for the meeting number the start and join screens leave behind. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteTest {
    private final Context ctx = HostFlow.ctx();

    /** Opens the sheet and waits until the server has answered its request for the invitation. */
    private MyInviteActivity invite() {
        MyInviteActivity sheet = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        TestServer.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void copiesAndSendsTheInvitation() {
        String token = SeedMeetings.token(SeedMeetings.HOST);
        String title = "邀请测试 " + System.currentTimeMillis() % 100000;
        JsonObject m = Meetings.create(token, title, Meetings.day(20), "password", "2468");
        String number = m.get("meeting_number").getAsString();
        PrefUtil.putString(ctx, "SP_MEETING_NO", number);

        MyInviteActivity sheet = invite();
        sheet.findViewById(R.id.tv_copy).performClick();
        String text = HostFlow.clipboard();
        assertTrue(text, text.contains(title) && text.contains(number) && text.contains("2468") && text.contains("演示用户"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        sheet = invite();
        sheet.findViewById(R.id.tv_sms).performClick();
        Intent sms = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals(text, sms.getStringExtra("sms_body"));

        sheet = invite();
        sheet.findViewById(R.id.tv_email).performClick();
        Intent mail = shadowOf(sheet).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("会议邀请", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        invite().findViewById(R.id.tv_wechat).performClick();
        TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.post("/v2/meeting/remove", "token", token, "id", m.get("id").getAsString());

        // Without a meeting number there is nothing to share: any button says so and closes the sheet.
        PrefUtil.putString(ctx, "SP_MEETING_NO", "");
        sheet = invite();
        sheet.findViewById(R.id.tv_wechat).performClick();
        assertEquals("暂无分享内容", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }
}
