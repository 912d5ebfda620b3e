package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melraren.meeting.TestServer;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Meetings of the seed account 13800000000 set up through the server's calls, and screen reading for the join tests. */
final class SeedMeetings {
    static final String HOST = "13800000000";
    static final String GUEST = "13900000000";

    private SeedMeetings() {
    }

    static String token(String phone) {
        TestServer.start();
        return TestServer.login(phone, "123456");
    }

    /** Stores the real login reply as the app does. */
    static void logIn(String phone) {
        com.melraren.meeting.utils.PrefUtil.putString(RuntimeEnvironment.getApplication(), "SP_USER_LOGIN",
                TestServer.post("/v2/user/login", "phone", phone, "password", "123456"));
    }

    /** A scheduled meeting of the host starting in the given minutes, started at once when asked; its res (id, meeting_number). */
    static JsonObject create(String token, String title, String pwd, int inMinutes, boolean start) {
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + inMinutes * 60000L));
        JsonObject m = TestServer.json(TestServer.post("/v2/meeting/create", "token", token, "title", title, "password", pwd,
                "start_time", at, "duration", "60", "loop", "0", "room_capacity", "2", "advance", "0"))
                .getAsJsonObject().getAsJsonObject("res");
        if (start) {
            TestServer.post("/v2/meeting/start.html", "token", token, "meeting_id", m.get("id").getAsString());
        }
        return m;
    }

    /** The user's record of the titled meeting (its detail, with participants), or null. */
    static JsonObject record(String token, String title) {
        for (com.google.gson.JsonElement r : TestServer.json(TestServer.post("/v2/record/list", "token", token, "page", "1"))
                .getAsJsonObject().getAsJsonArray("res")) {
            if (title.equals(r.getAsJsonObject().get("title").getAsString())) {
                return TestServer.json(TestServer.post("/v2/record/detail", "token", token, "id",
                        r.getAsJsonObject().get("id").getAsString())).getAsJsonObject().getAsJsonObject("res");
            }
        }
        return null;
    }

    static String number(JsonObject m) {
        return m.get("meeting_number").getAsString();
    }

    /** The next screen started from the activity, checked to be the given one. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Every text shown in the view tree, joined by "|". */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
