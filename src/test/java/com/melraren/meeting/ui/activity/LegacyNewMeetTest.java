package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.HostFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A33: the legacy new-meeting form, started with START_TIME, schedules a meeting as A8 does (seed account). */
@RunWith(RobolectricTestRunner.class)
public class LegacyNewMeetTest {

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void startTimeFormSchedulesTheMeeting() {
        String token = home("13800000000");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start.getTime());
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        Intent intent = new Intent(ctx(), NewMeetActivity.class).putExtra("START_TIME", date);
        NewMeetActivity form = Robolectric.buildActivity(NewMeetActivity.class, intent).setup().get();
        TestServer.waitFor(() -> text(form, R.id.tv_remain).length() > 0);
        assertEquals(date + " " + start.get(Calendar.HOUR_OF_DAY) + ":00", text(form, R.id.tv_starttime));
        assertEquals("0小时30分钟", text(form, R.id.tv_duration));

        type(form, R.id.et_meettitle, "旧表单预约会议");
        type(form, R.id.et_type_resource, "5");
        if (((ToggleButton) form.findViewById(R.id.tb_fixed)).isChecked()) {
            form.findViewById(R.id.tb_fixed).performClick();
        }
        form.findViewById(R.id.ll_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        form.findViewById(R.id.btn_finish).performClick();

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        JsonObject m = myMeeting(token, "旧表单预约会议");
        assertEquals(stamp(start.getTimeInMillis()), m.get("start_time").getAsString());
        assertEquals("30分钟", m.get("duration").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertTrue(clipboard().contains(m.get("meeting_number").getAsString()));
        assertTrue(form.isFinishing());
        TestServer.post("/v2/meeting/remove", "token", token, "id", m.get("id").getAsString());
    }
}
