/*
 * Exercises the my-meetings list from the home screen against the test server. Meetings made over
 * HTTP must show with start time and duration, and only the one starting within minutes shows join
 * now. Pulling down reloads the list, a row opens its detail, and join now starts the meeting in
 * the video host and stores its number in SP_MEETING_NO. Leaving the meeting reloads the list and
 * closes the screen, and the server then no longer lists the meeting as open. The paging tests
 * reuse the shared reload and retry checks.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;

import org.junit.Test;

import java.util.Date;

/** My meetings from the home screen: rows, pull to refresh, a row opens the detail, "join now" starts it. */
public class MyMeetTest extends AppTest {

    @Test
    public void listsRefreshesOpensAndStarts() {
        MeetActivity home = home(SEED);
        // Five minutes ahead, cut to whole seconds so the row's time equals TIME.format exactly;
        // the later meeting, 47 days out, shows no join now.
        long soon = System.currentTimeMillis() / 1000 * 1000 + 5 * 60000;
        JsonObject now = create(token, "周会", soon);
        // The overriding duration of 90 renders as 1小时30分钟.
        JsonObject later = create(token, "评审会", day(9), "duration", "90");

        MyMeetActivity screen = open(home, R.id.detail_btn_mymeet, MyMeetActivity.class);
        RecyclerView list = screen.findViewById(R.id.recylerView);
        // Rows arrive asynchronously; once 评审会 is listed, both rows are read.
        TestServer.waitFor(() -> row(list, "评审会") != null);
        View a = row(list, "周会");
        View b = row(list, "评审会");
        assertEquals(TIME.format(new Date(soon)), text(a, R.id.tv_time));
        assertEquals("1小时0分钟", text(a, R.id.tv_duration));
        assertEquals("1小时30分钟", text(b, R.id.tv_duration));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_join_now).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.tv_join_now).getVisibility());

        // Pulling the list down shows a meeting made meanwhile.
        JsonObject added = create(token, "新增会", day(13));
        pullDown(screen.findViewById(R.id.refresh));
        TestServer.waitFor(() -> row(list, "新增会") != null);

        row(list, "评审会").performClick();
        assertEquals(id(later), next(MeetDetailActivity.class).getExtras().getString("ID"));

        // "Join now" starts the meeting in the video host with its number.
        String number = number(now);
        row(list, "周会").findViewById(R.id.tv_join_now).performClick();
        // meeting("/start") is the intent sent to the video host; its URI carries the meeting
        // number as confno.
        Intent started = meeting("/start");
        Uri uri = started.getData();
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals(number, PrefUtil.getString(screen, "SP_MEETING_NO", ""));

        // Leaving the meeting reloads the list (the meeting removed meanwhile is gone) and closes the screen.
        TestServer.post("/v2/meeting/remove", "token", token, "id", id(added));
        // The meeting removed on the server just before leaving must vanish, which proves a reload
        // rather than a stale list.
        leave(started);
        TestServer.waitFor(() -> row(list, "新增会") == null);
        assertTrue(screen.isFinishing());
        // After leaving, the started meeting must drop out of the user's open meetings on the
        // server.
        TestServer.waitFor(() -> mine(token, number) == null);
    }

    @Test
    public void reloadsFromTheFirstPage() {
        MeetActivity home = home(SEED);
        // Seeds 页0 to 页20, so the list runs past its first page.
        pageAndOne(token);
        reloadsTheFirstPage(open(home, R.id.detail_btn_mymeet, MyMeetActivity.class).findViewById(R.id.recylerView));
    }

    @Test
    public void retriesAFailedPage() {
        MeetActivity home = home(SEED);
        pageAndOne(token);
        retriesAFailedPage(open(home, R.id.detail_btn_mymeet, MyMeetActivity.class).findViewById(R.id.recylerView), SEED);
    }
}
