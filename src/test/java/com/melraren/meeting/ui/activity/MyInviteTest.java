package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;

/** The in-meeting invite sheet for the meeting number the start and join screens leave behind. */
public class MyInviteTest extends AppTest {
    private Intent open;

    /** Opens the sheet and waits until the server has answered its request for the invitation. */
    private MyInviteActivity invite() {
        if (open == null) {
            // The meeting host's invite button is what opens the sheet.
            JoinByURLActivity host = start(JoinByURLActivity.class,
                    new Intent(app, JoinByURLActivity.class).setData(Uri.parse("zoomus://h/join?confno=1&uname=u")));
            click(host, us.zoom.videomeetings.R.id.zm_btn_invite);
            open = shadowOf(app).getNextStartedActivity();
            assertEquals(MyInviteActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            host.leaveCurrentMeeting(false);
        }
        MyInviteActivity sheet = start(MyInviteActivity.class, open);
        settle();
        return sheet;
    }

    @Test
    public void copiesAndSendsTheInvitation() {
        String number = number(create(TestServer.login(SEED, PWD), "邀请测试", day(20), "password", "2468"));
        PrefUtil.putString(app, "SP_MEETING_NO", number);

        MyInviteActivity sheet = invite();
        click(sheet, R.id.tv_copy);
        String text = clipboard();
        assertTrue(text, text.contains("邀请测试") && text.contains(number) && text.contains("2468") && text.contains("演示用户"));
        assertEquals("复制成功", toast());
        assertTrue(sheet.isFinishing());

        sheet = invite();
        click(sheet, R.id.tv_sms);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals(text, sms.getStringExtra("sms_body"));

        sheet = invite();
        click(sheet, R.id.tv_email);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("会议邀请", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        click(invite(), R.id.tv_wechat);
        awaitToast("分享成功");

        // Without a meeting number there is nothing to share: any button says so and closes the sheet.
        PrefUtil.putString(app, "SP_MEETING_NO", "");
        sheet = invite();
        assertEquals("暂无分享内容", tap(sheet, R.id.tv_wechat));
        assertTrue(sheet.isFinishing());
    }
}
