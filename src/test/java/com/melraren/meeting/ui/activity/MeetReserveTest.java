/*
 * Drives the reservations screen from the home screen's reserve button against the test server. A
 * meeting made over HTTP with Meetings.create must show as a row with the seed user's name, start
 * time and duration, and tapping the row opens its detail by id. A guest without a resource gets a
 * toast and no new screen. The paging tests seed 21 one-minute meetings and hand the list to the
 * shared reload and retry checks.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;

import java.util.Date;

/** The reservations of the user's resource, from the home screen; a row opens its detail. */
public class MeetReserveTest extends AppTest {

    @Test
    public void listsTheResourcesMeetingsAndOpensOne() {
        MeetActivity home = home(SEED);
        // day(15) is 15:00, 47 days from now, away from other tests' meetings; m keeps the server
        // id for the detail check.
        JsonObject m = create(token, "预约评审", day(15));

        click(home, R.id.detail_btn_reserve);
        // The reserve button must pass the resource id in ID_STR, and for the seed account that id
        // is r1.
        Intent intent = awaitNext(MeetReserveActivity.class);
        assertEquals("r1", intent.getExtras().getString("ID_STR"));
        MeetReserveActivity reserve = start(MeetReserveActivity.class, intent);
        RecyclerView list = reserve.findViewById(R.id.recylerView);
        // Rows come from the server asynchronously, so the test polls until the titled row exists
        // before reading it.
        TestServer.waitFor(() -> row(list, "预约评审") != null);
        View r = row(list, "预约评审");
        assertEquals("演示用户", text(r, R.id.tv_name));
        assertEquals(TIME.format(new Date(day(15))), text(r, R.id.tv_time));
        // create always books 60 minutes, which the row renders as 1小时0分钟.
        assertEquals("1小时0分钟", text(r, R.id.tv_duration));

        r.performClick();
        assertEquals(id(m), next(MeetDetailActivity.class).getExtras().getString("ID"));

        // A user without a resource is told so and stays on the home screen.
        logIn(GUEST);
        tap(home, R.id.detail_btn_reserve, "请先绑定企业资源");
        // null here means the guest's tap queued no activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reloadsFromTheFirstPage() {
        MeetActivity home = home(SEED);
        // Seeds 页0 to 页20, one minute apart from 00:00 on the far day, which Meetings calls a page
        // and one more.
        pageAndOne(token);
        reloadsTheFirstPage(open(home, R.id.detail_btn_reserve, MeetReserveActivity.class).findViewById(R.id.recylerView));
    }

    @Test
    public void retriesAFailedPage() {
        MeetActivity home = home(SEED);
        pageAndOne(token);
        retriesAFailedPage(open(home, R.id.detail_btn_reserve, MeetReserveActivity.class).findViewById(R.id.recylerView), SEED);
    }
}
