package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.row;
import static com.melraren.meeting.ui.activity.Meetings.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** A13: the reservations of the user's resource, from the home screen; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MeetReserveTest {

    @Test
    public void listsTheResourcesMeetingsAndOpensOne() {
        String token = HostFlow.home(SeedMeetings.HOST);
        String title = "预约评审 " + System.currentTimeMillis() % 100000;
        JsonObject m = Meetings.create(token, title, Meetings.day(15));

        MeetActivity home = HostFlow.home.get();
        Intent intent = Meetings.open(home, R.id.detail_btn_reserve);
        assertEquals(MeetReserveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r1", intent.getExtras().getString("ID_STR"));
        ActivityController<MeetReserveActivity> c = Robolectric.buildActivity(MeetReserveActivity.class, intent).setup();
        RecyclerView list = c.get().findViewById(R.id.recylerView);
        TestServer.waitFor(() -> row(list, title) != null);
        View r = row(list, title);
        assertEquals("演示用户", text(r, R.id.tv_name));
        assertEquals(Meetings.TIME.format(new Date(Meetings.day(15))), text(r, R.id.tv_time));
        assertEquals("1小时0分钟", text(r, R.id.tv_duration));

        r.performClick();
        assertEquals(m.get("id").getAsString(), SeedMeetings.next(c.get(), MeetDetailActivity.class).getExtras().getString("ID"));
        TestServer.post("/v2/meeting/remove", "token", token, "id", m.get("id").getAsString());
        c.destroy();

        // A user without a resource is told so and stays on the home screen.
        SeedMeetings.logIn(SeedMeetings.GUEST);
        home.findViewById(R.id.detail_btn_reserve).performClick();
        TestServer.waitFor(() -> "请先绑定企业资源".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        HostFlow.close();
    }
}
