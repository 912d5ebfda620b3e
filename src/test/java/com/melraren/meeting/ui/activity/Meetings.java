package com.melraren.meeting.ui.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melraren.meeting.TestServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Test data made over HTTP: meetings of the seed company, a colleague of the seed account, what the server lists. */
final class Meetings {
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final String COLLEAGUE = "13700000707";

    private Meetings() {
    }

    /** "yyyy-MM-dd HH:mm:00" of the time, the form the app sends. */
    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(millis);
    }

    /** A day far from other tests' meetings, at the given hour. */
    static long day(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 47);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
        return c.getTimeInMillis() / 1000 * 1000;
    }

    /** Schedules a 60-minute meeting for two parties with the switches off; more = field, value ... added or overriding. */
    static JsonObject create(String token, String title, long start, String... more) {
        List<String> f = new ArrayList<>();
        Collections.addAll(f, "token", token, "title", title, "start_time", TIME.format(new Date(start)), "duration", "60",
                "loop", "0", "room_capacity", "2");
        Collections.addAll(f, more); // the server takes the last value of a field
        return TestServer.res("/v2/meeting/create", f.toArray(new String[0])).getAsJsonObject();
    }

    /** A page of meetings and one more: "页0" to "页20", one minute each, at the start of a day far from other tests' meetings. */
    static void pageAndOne(String token) {
        for (int i = 0; i <= 20; i++) {
            create(token, "页" + i, day(0) + i * 60000L, "duration", "1");
        }
    }

    /** A meeting scheduled now and started on the server. */
    static JsonObject started(String token, String title, String... more) {
        JsonObject m = create(token, title, System.currentTimeMillis(), more);
        TestServer.post("/v2/meeting/start.html", "token", token, "meeting_id", id(m));
        return m;
    }

    static String id(JsonObject m) {
        return m.get("id").getAsString();
    }

    static String number(JsonObject m) {
        return m.get("meeting_number").getAsString();
    }

    /** The user's open meeting with this number or title, as the server lists it, or null. */
    static JsonObject mine(String token, String numberOrTitle) {
        return find(TestServer.res("/v2/meeting/my_list", "token", token, "page", "1"), numberOrTitle);
    }

    /** The user's newest record of the meeting with this number or title, as the server lists it, or null. */
    static JsonObject record(String token, String numberOrTitle) {
        return find(TestServer.res("/v2/record/list", "token", token, "page", "1"), numberOrTitle);
    }

    /** Who joined and left that meeting, from its record's detail. */
    static JsonArray participants(String token, String numberOrTitle) {
        return TestServer.res("/v2/record/detail", "token", token, "id", id(record(token, numberOrTitle)))
                .getAsJsonObject().getAsJsonArray("participants");
    }

    private static JsonObject find(JsonElement list, String numberOrTitle) {
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (numberOrTitle.equals(number(m)) || numberOrTitle.equals(m.get("title").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** A second member of the seed company (registered on first use); returns its token. */
    static String colleague() {
        if (!TestServer.post("/v2/user/login", "phone", COLLEAGUE, "password", AppTest.PWD).contains("\"code\":200")) {
            AppTest.register(COLLEAGUE, AppTest.PWD);
        }
        String token = TestServer.login(COLLEAGUE, AppTest.PWD);
        TestServer.post("/v2/company/bind", "token", token, "type", "0", "code", "DEMO01");
        return token;
    }

    /** Ends or cancels every open meeting of the seed account and its colleague, so that slots and capacity are free. */
    static void clear() {
        for (String phone : new String[]{AppTest.SEED, COLLEAGUE}) {
            JsonObject login = TestServer.json(TestServer.post("/v2/user/login", "phone", phone, "password", AppTest.PWD))
                    .getAsJsonObject();
            if (!login.get("res").isJsonObject()) {
                continue; // the colleague, before a test has registered it
            }
            String token = login.getAsJsonObject("res").get("token").getAsString();
            JsonArray list;
            while ((list = TestServer.res("/v2/meeting/my_list", "token", token, "page", "1").getAsJsonArray()).size() > 0) {
                for (JsonElement e : list) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("state").getAsInt() == 1) {
                        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number(m));
                    } else {
                        TestServer.post("/v2/meeting/remove", "token", token, "id", id(m));
                    }
                }
            }
        }
    }
}
