package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.gardetor.mylibrary.VideoSDK;

/** The way into the host screens as a user goes: logged in, the home screen, its "host a meeting" entry. */
final class HostFlow {
    static ActivityController<MeetActivity> home;

    private HostFlow() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the phone (its reply stored as the app stores it), opens the home screen; returns the token. */
    static String home(String phone) {
        TestServer.start();
        String body = TestServer.post("/v2/user/login", "phone", phone, "password", "123456");
        PrefUtil.putString(ctx(), "SP_USER_LOGIN", body);
        home = Robolectric.buildActivity(MeetActivity.class).setup();
        TestServer.waitFor(() -> !PrefUtil.getString(ctx(), "SP_PERSONAL_CENTER", "").isEmpty()
                && VideoSDK.getInstance().isInitialized());
        return TestServer.json(body).getAsJsonObject().getAsJsonObject("res").get("token").getAsString();
    }

    /** Taps "host a meeting" on the home screen and opens the screen it starts. */
    static HostMeetingActivity openHost() {
        home.get().findViewById(R.id.host_btn_hostmeeting).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HostMeetingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HostMeetingActivity.class, intent).setup().get();
    }

    /** Opens the host screen and waits until the free capacity is shown. */
    static HostMeetingActivity openHostLoaded() {
        HostMeetingActivity host = openHost();
        TestServer.waitFor(() -> text(host, R.id.tv_remain02).length() > 0);
        return host;
    }

    static void close() {
        if (home != null) {
            home.destroy();
            home = null;
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static String clipboard() {
        return ((ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Picks the time in the open date/time picker column by column, as a user turns them, and taps "sure". */
    static void pickTime(AppCompatActivity a, long millis) {
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        int i = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) v;
                shadowOf(np).getOnValueChangeListener().onValueChange(np, np.getValue(), c.get(fields[i]) + (i == 1 ? 1 : 0));
                i++;
            }
        }
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:00" of the time, the form the app sends. */
    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.getDefault()).format(millis);
    }

    /** The user's non-ended meeting with this number or title, as the server lists it, or null. */
    static JsonObject myMeeting(String token, String numberOrTitle) {
        for (JsonElement e : TestServer.json(TestServer.post("/v2/meeting/my_list", "token", token, "page", "1"))
                .getAsJsonObject().getAsJsonArray("res")) {
            JsonObject m = e.getAsJsonObject();
            if (numberOrTitle.equals(m.get("meeting_number").getAsString()) || numberOrTitle.equals(m.get("title").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** The newest record of the meeting number, as the server lists it, or null. */
    static JsonObject record(String token, String number) {
        for (JsonElement e : TestServer.json(TestServer.post("/v2/record/list", "token", token, "start_date", "", "end_date", "", "page", "1"))
                .getAsJsonObject().getAsJsonArray("res")) {
            if (number.equals(e.getAsJsonObject().get("meeting_number").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
