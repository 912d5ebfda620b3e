package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.SeedMeetings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A19: the seed account's records: list, date range, detail, delete. */
@RunWith(RobolectricTestRunner.class)
public class MeetRecordTest {

    private static String list(MeetRecordActivtity records) {
        return texts(records.findViewById(R.id.recylerView));
    }

    private static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view in the tree showing the text (or, with text null, the first NumberPicker). */
    private static View find(View v, String text) {
        if (text == null ? v instanceof NumberPicker : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the date picker of the given row; the year is moved by the offset before the button is pressed. */
    private static void pick(MeetRecordActivtity records, int row, int yearOffset, String button) {
        records.findViewById(row).performClick();
        TestServer.waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        View picker = ((TimePickerDialog) records.getSupportFragmentManager().findFragmentByTag("year_month_day"))
                .getDialog().getWindow().getDecorView();
        NumberPicker year = (NumberPicker) find(picker, null);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() + yearOffset);
        find(picker, button).performClick();
        TestServer.waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("year_month_day") == null);
    }

    @Test
    public void listFilterDetailAndDelete() {
        String host = token(HOST);
        String title = "A19记录" + System.nanoTime();
        JsonObject m = create(host, title, "", 0, true);
        TestServer.post("/v2/meeting/end", "token", host, "meeting_number", number(m));
        logIn(HOST);
        MeetActivity home = Robolectric.buildActivity(MeetActivity.class).setup().get();
        home.findViewById(R.id.join_btn_record).performClick();
        MeetRecordActivtity records = Robolectric.buildActivity(MeetRecordActivtity.class, next(home, MeetRecordActivtity.class)).setup().get();
        TestServer.waitFor(() -> list(records).contains(title));
        JsonObject row = record(host, title);
        assertTrue(list(records).contains(title + "|" + row.get("start_time").getAsString() + "|0分钟|"));

        // From today: still listed; up to a year ago: gone; the end date cleared: listed again.
        Calendar today = Calendar.getInstance();
        pick(records, R.id.ll_left, 0, "确定");
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日",
                shown(records, R.id.tv_start));
        TestServer.waitFor(() -> list(records).contains(title));
        pick(records, R.id.ll_right, -1, "确定");
        assertTrue(shown(records, R.id.tv_end).startsWith((today.get(Calendar.YEAR) - 1) + "年"));
        TestServer.waitFor(() -> list(records).equals("暂无会议记录|"));
        pick(records, R.id.ll_right, 0, "清除");
        assertEquals("结束时间", shown(records, R.id.tv_end));
        TestServer.waitFor(() -> list(records).contains(title));

        // The row opens the detail; deleting there (after its dialog) takes it off the list.
        ViewGroup rows = records.findViewById(R.id.recylerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).startsWith(title)) {
                rows.getChildAt(i).performClick();
            }
        }
        MeetRecordDetailActivity detail = Robolectric.buildActivity(MeetRecordDetailActivity.class,
                next(records, MeetRecordDetailActivity.class)).setup().get();
        TestServer.waitFor(() -> title.equals(shown(detail, R.id.tv_title)));
        assertEquals(number(m), shown(detail, R.id.tv_num));
        assertEquals("预约会议", shown(detail, R.id.tv_type));
        assertEquals(row.get("start_time").getAsString(), shown(detail, R.id.tv_starttime));
        assertEquals("0分钟", shown(detail, R.id.tv_duration));
        assertEquals(row.get("name").getAsString(), shown(detail, R.id.tv_creator));
        detail.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn_yes).performClick();
        TestServer.waitFor(() -> detail.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> !list(records).contains(title));
        assertNull(record(host, title));
    }
}
