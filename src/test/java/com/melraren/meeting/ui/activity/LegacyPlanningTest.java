/*
 * Plans a meeting on PlanMeetingActivity from the seed account's home screen and follows the plan
 * into DetailActivity. Along the way it checks the default times, the platform date and time
 * pickers, and the SMS invites both screens start. It also checks the begin and end extras passed
 * between the screens, starting the meeting, and the calendar event and reminder written through
 * the content resolver. The static helpers open a picker, confirm a dialog and capture an SMS
 * intent on top of AppTest's click and idle.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.melraren.meeting.R;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Planning a meeting on the legacy screens: pickers, SMS invite, calendar event. */
public class LegacyPlanningTest extends AppTest {
    /**
     * The exact invite body expected once the date is set to 15 January 2030 and the times to 9:05
     * and 10:45, for meeting number 5012345678.
     */
    private static final String SMS = "请在2030年1月15日周二9:05-10:45内点击http://meeting.example/j/5012345678加入云会议。";

    /**
     * The calendars provider URI, faked below so the detail screen's query finds a calendar id.
     */
    private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");

    /**
     * The cursor has a single _id column. Each row's first value is a calendar id the screen can
     * pick.
     */
    private static RoboCursor calendars(Object[][] rows) {
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Collections.singletonList("_id"));
        c.setResults(rows);
        return c;
    }

    /**
     * Clicks the row and returns the dialog it opened, taken as the latest dialog shown.
     */
    private static Dialog pick(Activity a, int row) {
        click(a, row);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * idle(0) after the positive click lets the picker's callback update the screen's text before
     * the caller asserts.
     */
    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * The invite goes to an empty smsto: address, so the user picks the recipients.
     */
    private static Intent sms(Activity a, int button) {
        click(a, button);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        return sms;
    }

    @Test
    public void planPickSendAndAddToCalendar() {
        PlanMeetingActivity plan = open(home(SEED), R.id.detail_btn_plan, PlanMeetingActivity.class);
        assertEquals("演示用户的云会议", text(plan, R.id.planmeeting_zhutiEt));
        // Untouched, or with both time pickers confirmed unchanged, the plan is for the times shown: 15:00 to 16:00.
        ok((TimePickerDialog) pick(plan, R.id.planmeeting_time_beginRe));
        ok((TimePickerDialog) pick(plan, R.id.planmeeting_time_endRe));
        assertEquals("15:00", text(plan, R.id.planmeeting_time_beginTv));
        assertEquals("16:00", text(plan, R.id.planmeeting_time_endTv));
        click(plan, R.id.planmeeting_plan);
        // Unchanged times pass a begin of 15:00 and an end exactly 60 × 60000 = 3,600,000 ms
        // later.
        Intent plain = next(DetailActivity.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(plain.getLongExtra("beginTime", 0));
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(60 * 60000L, plain.getLongExtra("endTime", 0) - plain.getLongExtra("beginTime", 0));

        DatePickerDialog date = (DatePickerDialog) pick(plan, R.id.planmeeting_dataRe);
        // DatePicker months are zero-based, so month 0 is January.
        date.updateDate(2030, 0, 15);
        ok(date);
        TimePickerDialog time = (TimePickerDialog) pick(plan, R.id.planmeeting_time_beginRe);
        time.updateTime(9, 5);
        ok(time);
        time = (TimePickerDialog) pick(plan, R.id.planmeeting_time_endRe);
        time.updateTime(10, 45);
        ok(time);
        assertEquals("2030年1月15日周二", text(plan, R.id.planmeeting_dataTv));
        assertEquals("9:05", text(plan, R.id.planmeeting_time_beginTv));
        assertEquals("10:45", text(plan, R.id.planmeeting_time_endTv));
        assertEquals(SMS, sms(plan, R.id.planmeeting_duanxinRe).getStringExtra("sms_body"));

        click(plan, R.id.planmeeting_plan);
        // 9:05 to 10:45 is 100 minutes, which the detail shows as its duration and the calendar
        // event uses as its length.
        Intent next = next(DetailActivity.class);
        long begin = next.getLongExtra("beginTime", 0);
        // The detail is started with the very intent the plan screen produced, carrying beginTime
        // and endTime.
        DetailActivity detail = start(DetailActivity.class, next);
        assertEquals("演示用户的云会议", text(detail, R.id.detail_zhuti));
        assertEquals("100分", text(detail, R.id.detail_shichang));
        assertEquals("2030年1月15日周二", text(detail, R.id.detail_when));
        assertEquals("5012345678", text(detail, R.id.detail_ID));
        assertEquals("点击http://meeting.example/j/5012345678加入云会议。",
                sms(detail, R.id.detail_tianjiashouyao).getStringExtra("sms_body"));
        // The start button is found by its label text and then clicked.
        find(detail.getWindow().getDecorView(), Button.class, "开始会议").performClick();
        personalMeeting("5012345678", "演示用户");

        ShadowContentResolver calendar = shadowOf(detail.getContentResolver());
        // A single calendar with id "3"; the event inserted next must use it.
        calendar.setCursor(CALENDARS, calendars(new Object[][]{{"3"}}));
        click(detail, R.id.detail_tianjiarili);
        assertEquals("添加日历成功", toast());
        // The first insert is the event itself; the second carries the reminder minutes checked
        // below.
        List<ShadowContentResolver.InsertStatement> inserts = calendar.getInsertStatements();
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("随会会议邀请-演示用户的云会议", event.getAsString("title"));
        assertEquals("3", event.getAsString("calendar_id"));
        // The event starts at the beginTime extra and ends 100 × 60000 = 6,000,000 ms later.
        assertEquals(begin, (long) event.getAsLong("dtstart"));
        assertEquals(begin + 100 * 60000L, (long) event.getAsLong("dtend"));
        assertEquals(15, (int) inserts.get(1).getContentValues().getAsInteger("minutes"));
    }
}
