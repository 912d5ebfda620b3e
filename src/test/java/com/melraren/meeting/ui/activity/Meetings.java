package com.melraren.meeting.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The detail group's test data: meetings made over HTTP, a colleague of the seed account, list rows. */
final class Meetings {
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private Meetings() {
    }

    /** A day far from other tests' meetings, at the given hour. */
    static long day(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 47);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
        return c.getTimeInMillis() / 1000 * 1000;
    }

    /** Schedules a 60-minute meeting for two parties (h323 on, live off); more = field, value ... overrides. */
    static JsonObject create(String token, String title, long start, String... more) {
        Map<String, String> f = new LinkedHashMap<>();
        String[] base = {"token", token, "title", title, "start_time", TIME.format(new Date(start)), "duration", "60",
                "loop", "0", "room_capacity", "2", "advance", "1", "h323", "1", "live", "0"};
        for (String[] a : new String[][]{base, more}) {
            for (int i = 0; i < a.length; i += 2) {
                f.put(a[i], a[i + 1]);
            }
        }
        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            fields.add(e.getKey());
            fields.add(e.getValue());
        }
        return TestServer.json(TestServer.post("/v2/meeting/create", fields.toArray(new String[0])))
                .getAsJsonObject().getAsJsonObject("res");
    }

    /** A second member of the seed company (registered through the outbox on first use); returns its token. */
    static String colleague() {
        String phone = "13700000707";
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        try {
            TestServer.post("/v2/user/captcha");
            TestServer.post("/v2/user/send_code", "type", "1", "phone", phone, "img_code", TestServer.latestCode(""));
            TestServer.post("/v2/user/register", "phone", phone, "password", "123456", "code", "" + TestServer.latestCode(phone));
        } finally {
            CookieHandler.setDefault(null);
        }
        String token = TestServer.login(phone, "123456");
        TestServer.post("/v2/company/bind", "token", token, "type", "0", "code", "DEMO01");
        return token;
    }

    /** Clicks the entry and returns the screen it opens (after the server answered, if it asks first). */
    static Intent open(android.app.Activity from, int id) {
        from.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The list's row with that title, bound as the list binds it; null when the list has none. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, String title) {
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                return h.itemView;
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
