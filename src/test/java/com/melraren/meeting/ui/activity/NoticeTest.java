/*
 * Checks the notices screen opened from the home screen. Scheduling a meeting and then cancelling
 * it gives two notices, with the cancellation listed first. On the first visit both rows show
 * their status icon visible, and on the second visit the icon is invisible. The local open helper
 * presses back once the rows load, so each visit is a new screen whose rows are still read after
 * leaving.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;

/** The seed account's notices, newest first; unread ones are shown so once, then as read. */
public class NoticeTest extends AppTest {

    /** Opens the notices from the home screen and waits for the list. */
    private ViewGroup open(MeetActivity home, String title) {
        NoticeActivity notices = open(home, R.id.join_btn_notice, NoticeActivity.class);
        ViewGroup rows = notices.findViewById(R.id.recylerView);
        // Polls until some row's text contains the title, which means the notices have loaded.
        TestServer.waitFor(() -> texts(rows).contains(title));
        notices.onBackPressed();
        return rows;
    }

    /** The row with that title and text. */
    private static View row(ViewGroup rows, String title, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            String shown = texts(rows.getChildAt(i));
            // A row matches when its text starts with the notice kind and separator and contains
            // the body anywhere.
            if (shown.startsWith(title) && shown.contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title + text + " not in " + texts(rows));
    }

    @Test
    public void newestFirstAndReadAfterShown() {
        MeetActivity home = home(SEED);
        String title = "通知测试";
        // Created two hours ahead and removed at once, which should produce a scheduled notice and
        // then a cancelled one.
        TestServer.post("/v2/meeting/remove", "token", token, "id", id(create(token, title, System.currentTimeMillis() + 120 * 60000)));

        ViewGroup rows = open(home, title);
        View cancelled = row(rows, "会议已取消|", "会议「" + title + "」已取消");
        View scheduled = row(rows, "会议预约成功|", "会议「" + title + "」已预约");
        // Newest first: the later cancellation sits above the scheduling notice.
        assertTrue(rows.indexOfChild(cancelled) < rows.indexOfChild(scheduled));
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.VISIBLE, scheduled.findViewById(R.id.iv_status).getVisibility());

        // The second visit shows both notices as read.
        rows = open(home, title);
        assertEquals(View.INVISIBLE, row(rows, "会议已取消|", title).findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.INVISIBLE, row(rows, "会议预约成功|", title).findViewById(R.id.iv_status).getVisibility());
    }
}
