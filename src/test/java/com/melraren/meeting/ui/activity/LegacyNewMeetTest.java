/*
 * Schedules a meeting through NewMeetActivity opened with a START_TIME date extra, filling the
 * form as a user would. It then checks the server's record through the Meetings helpers and copies
 * the meeting from the share sheet. The expected start is tomorrow at the next whole hour, built
 * in a Calendar next to the form so both can be compared.
 */
package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.Meetings.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The legacy new-meeting form, started with START_TIME, schedules a meeting as the host screen does (seed account). */
public class LegacyNewMeetTest extends AppTest {

    @Test
    public void startTimeFormSchedulesTheMeeting() {
        home(SEED);
        // Built as tomorrow plus one hour with the minutes zeroed. For example, run at 14:20 it
        // expects tomorrow at 15:00.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        // The date text is formatted before the hour is added, matching the date passed in
        // START_TIME.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start.getTime());
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        NewMeetActivity form = start(NewMeetActivity.class, new Intent(app, NewMeetActivity.class).putExtra("START_TIME", date));
        // tv_remain is filled only after the form has heard from the server. Waiting for it keeps
        // the start and duration reads from racing the load.
        TestServer.waitFor(() -> text(form, R.id.tv_remain).length() > 0);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1; // the next whole hour; 24 is midnight
        assertEquals(date + " " + hour + ":00", text(form, R.id.tv_starttime));
        // The form's default duration is 30 minutes.
        assertEquals("0小时30分钟", text(form, R.id.tv_duration));

        type(form, R.id.et_meettitle, "旧表单预约会议");
        type(form, R.id.et_type_resource, "5");
        // The toggle is clicked only when it is checked, so it ends up off whatever its starting
        // state.
        if (((ToggleButton) form.findViewById(R.id.tb_fixed)).isChecked()) {
            click(form, R.id.tb_fixed);
        }
        // This opens the repeat dialog and confirms its current choice.
        click(form, R.id.ll_circle);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        click(form, R.id.btn_finish);

        // Success shows a BottomSheetDialog with a copy action. Checking both conditions tells it
        // apart from the repeat dialog confirmed earlier.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        // The server-side record is looked up by title under the seed account's token.
        JsonObject m = mine(token, "旧表单预约会议");
        assertEquals(stamp(start.getTimeInMillis()), m.get("start_time").getAsString());
        assertEquals("30分钟", m.get("duration").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertTrue(clipboard().contains(number(m)));
        // Copying from the success sheet also closes the form.
        assertTrue(form.isFinishing());
    }
}
