/*
 * Tests MeetRecordActivtity, the list of ended meetings. Meetings are started and ended on the
 * server so records exist. The list is then read back as joined text, filtered by start and end
 * dates through a picker, paged, opened to its detail and deleted. The second test builds a fresh
 * user with just over a page of records and hands the list to the shared retry check.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The seed account's records: list, date range, detail, delete. */
public class MeetRecordTest extends AppTest {

    private static String list(MeetRecordActivtity records) {
        // Rows are read as one string with each row's texts separated by "|"; an empty list reads
        // "暂无会议记录|".
        return texts(records.findViewById(R.id.recylerView));
    }

    /** Picks the date on the given row's picker with the button. */
    private static void pick(MeetRecordActivtity records, int row, long date, String button) {
        click(records, row);
        pickTime(records, date, button);
        // The date picker is a fragment tagged year_month_day, and its removal means the pick has
        // been applied.
        TestServer.waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("year_month_day") == null);
    }

    @Test
    public void listFilterDetailAndDelete() {
        MeetActivity home = home(SEED);
        String title = "记录测试";
        for (int i = 0; i < 20; i++) { // with the one below, more than a page
            // Ending each meeting right after starting it turns it into a record.
            TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number(started(token, "翻页" + i)));
        }
        JsonObject m = started(token, title);
        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number(m));
        MeetRecordActivtity records = open(home, R.id.join_btn_record, MeetRecordActivtity.class);
        TestServer.waitFor(() -> list(records).contains(title));
        JsonObject row = record(token, title);
        // A row reads title, start time and duration; the meeting was ended at once, so its
        // duration is 0 minutes.
        assertTrue(list(records).contains(title + "|" + row.get("start_time").getAsString() + "|0分钟|"));

        // From today: still listed; up to a year ago: gone; the end date cleared: listed again.
        Calendar today = Calendar.getInstance();
        pick(records, R.id.ll_left, today.getTimeInMillis(), "确定");
        // Calendar months are zero-based, hence the +1 in the expected label.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日",
                text(records, R.id.tv_start));
        TestServer.waitFor(() -> list(records).contains(title));
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // An end date a year ago falls before the start date, so nothing is left to list.
        pick(records, R.id.ll_right, yearAgo.getTimeInMillis(), "确定");
        assertTrue(text(records, R.id.tv_end).startsWith((today.get(Calendar.YEAR) - 1) + "年"));
        TestServer.waitFor(() -> list(records).equals("暂无会议记录|"));
        // The clear button resets the end date to its placeholder and removes that filter.
        pick(records, R.id.ll_right, today.getTimeInMillis(), "清除");
        assertEquals("结束时间", text(records, R.id.tv_end));
        TestServer.waitFor(() -> list(records).contains(title));

        // Paged on, the row opens the detail; deleting there (after its dialog) reloads the first page without it.
        RecyclerView rows = records.findViewById(R.id.recylerView);
        // nextPage loads the following page into the list before the row is looked up.
        nextPage(rows);
        row(rows, title).performClick();
        MeetRecordDetailActivity detail = follow(MeetRecordDetailActivity.class);
        TestServer.waitFor(() -> title.equals(text(detail, R.id.tv_title)));
        assertEquals(number(m), text(detail, R.id.tv_num));
        assertEquals("预约会议", text(detail, R.id.tv_type));
        assertEquals(row.get("start_time").getAsString(), text(detail, R.id.tv_starttime));
        assertEquals("0分钟", text(detail, R.id.tv_duration));
        assertEquals(row.get("name").getAsString(), text(detail, R.id.tv_creator));
        click(detail, R.id.tv_delete);
        // Deleting asks for confirmation first, and only the confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn_yes).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals("删除成功", toast());
        TestServer.waitFor(() -> row(rows, title) == null);
        // The record is also gone on the server.
        assertNull(record(token, title));
    }

    @Test
    public void retriesAFailedPage() {
        String phone = newPhone(); // a user with a page of records and one more
        register(phone, PWD);
        // logIn sets the token used by the server calls below.
        logIn(phone);
        TestServer.post("/v2/company/bind", "token", token, "type", "0", "code", "DEMO01");
        // The bounds 0 to 20 are inclusive, so this makes 21 records.
        for (int i = 0; i <= 20; i++) {
            TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number(started(token, "页" + i)));
        }
        TestServer.post("/v2/resource/unbind", "token", token);
        // The shared check gets the list of a freshly started record screen and the phone of the
        // user that owns the records.
        retriesAFailedPage(start(MeetRecordActivtity.class, null).findViewById(R.id.recylerView), phone);
    }
}
