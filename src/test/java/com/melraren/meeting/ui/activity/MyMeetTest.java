package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.row;
import static com.melraren.meeting.ui.activity.Meetings.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;

/** A12: my meetings from the home screen: rows, pull to refresh, a row opens the detail, "join now" starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetTest {

    @Test
    public void listsRefreshesOpensAndStarts() throws ReflectiveOperationException {
        String token = HostFlow.home(SeedMeetings.HOST);
        String tag = " " + System.currentTimeMillis() % 100000;
        long soon = System.currentTimeMillis() / 1000 * 1000 + 5 * 60000;
        JsonObject now = Meetings.create(token, "周会" + tag, soon);
        JsonObject later = Meetings.create(token, "评审会" + tag, Meetings.day(9), "duration", "90");

        Intent intent = Meetings.open(HostFlow.home.get(), R.id.detail_btn_mymeet);
        ActivityController<MyMeetActivity> c = Robolectric.buildActivity(MyMeetActivity.class, intent).setup();
        MyMeetActivity screen = c.get();
        RecyclerView list = screen.findViewById(R.id.recylerView);
        TestServer.waitFor(() -> row(list, "评审会" + tag) != null);
        View a = row(list, "周会" + tag);
        View b = row(list, "评审会" + tag);
        assertEquals(Meetings.TIME.format(new Date(soon)), text(a, R.id.tv_time));
        assertEquals("1小时0分钟", text(a, R.id.tv_duration));
        assertEquals("1小时30分钟", text(b, R.id.tv_duration));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_join_now).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.tv_join_now).getVisibility());

        // Pulling the list down shows a meeting made meanwhile.
        JsonObject added = Meetings.create(token, "新增会" + tag, Meetings.day(13));
        pullDown(screen.findViewById(R.id.refresh));
        TestServer.waitFor(() -> row(list, "新增会" + tag) != null);

        row(list, "评审会" + tag).performClick();
        assertEquals(later.get("id").getAsString(), SeedMeetings.next(screen, MeetDetailActivity.class).getExtras().getString("ID"));

        // "Join now" starts the meeting in the video host with its number.
        String number = now.get("meeting_number").getAsString();
        row(list, "周会" + tag).findViewById(R.id.tv_join_now).performClick();
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Uri uri = started[0].getData();
        assertEquals(JoinByURLActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("/start", uri.getPath());
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals(number, PrefUtil.getString(screen, "SP_MEETING_NO", ""));

        // Leaving the meeting reloads the list (the meeting removed meanwhile is gone) and closes the screen.
        ActivityController<JoinByURLActivity> meeting = Robolectric.buildActivity(JoinByURLActivity.class, started[0]).setup();
        TestServer.waitFor(() -> true);
        TestServer.post("/v2/meeting/remove", "token", token, "id", added.get("id").getAsString());
        meeting.get().findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
        TestServer.waitFor(() -> row(list, "新增会" + tag) == null);
        assertTrue(screen.isFinishing());
        TestServer.waitFor(() -> HostFlow.myMeeting(token, number) == null);
        TestServer.post("/v2/meeting/remove", "token", token, "id", later.get("id").getAsString());
        meeting.destroy();
        c.destroy();
        HostFlow.close();
    }

    /** Pulls the list down: the layout's refresh listener, which its spinner calls once drawn to the end. */
    private static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
