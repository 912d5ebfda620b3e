package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * What the app's tests share: the server, the screens a test opens (closed after it, so their listeners and
 * requests end with it), a user's steps on them, and the server's seed accounts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SEED = "13800000000", GUEST = "13900000000", PWD = "123456";
    private static final String RUN = String.valueOf(10000 + new Random().nextInt(90000));
    private static int serial = 10;
    final Application app = RuntimeEnvironment.getApplication();
    /** The token of the user logged in last by logIn / home. */
    String token;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The server, and no meeting left open by another test in the seed company. */
    @Before
    public void startServer() {
        TestServer.start();
        Meetings.clear();
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).destroy();
            }
        }
        settle();
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        return "1370" + RUN + serial++;
    }

    /** The screen built with the intent (null: as the launcher starts it), not yet created; closed after the test. */
    <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        return c;
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        return screen(cls, intent).setup().get();
    }

    /** The screen started last (from any screen), checked to be of this class. */
    static Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** As next(), waiting for the screen to be started (after a server's answer). */
    static Intent awaitNext(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(cls);
    }

    /** Opens the screen started last, which must be of this class. */
    <T extends Activity> T follow(Class<T> cls) {
        return start(cls, next(cls));
    }

    /** Clicks the view and opens the screen it starts, at once or after the server's answer. */
    <T extends Activity> T open(Activity a, int id, Class<T> cls) {
        click(a, id);
        return start(cls, awaitNext(cls));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the view and returns the toast it shows at once. */
    static String tap(Activity a, int id) {
        click(a, id);
        return toast();
    }

    /** Clicks the view and waits for the answer shown as this toast. */
    static void tap(Activity a, int id, String text) {
        click(a, id);
        awaitToast(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) {
        TestServer.waitFor(() -> text.equals(toast()));
    }

    /** Runs what the main thread has due within the time given. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until every request has been answered and its answer handled. */
    static void settle() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        TestServer.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle(0);
    }

    String s(int id) {
        return app.getString(id);
    }

    static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Pulls the list down: the layout's refresh listener, which its spinner calls once drawn to the end. */
    static void pullDown(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Scrolls the paged list to its end, where it asks for the next page, and waits for that page. */
    static void nextPage(RecyclerView list) {
        int shown = list.getAdapter().getItemCount();
        list.scrollToPosition(shown - 1);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > shown);
    }

    /**
     * On a list of the meetings Meetings.pageAndOne made: pages on, cancels "页0" on its detail, and sees the list
     * load its first page anew (without it) when the detail closes.
     */
    void reloadsTheFirstPage(RecyclerView list) {
        TestServer.waitFor(() -> row(list, "页19") != null);
        nextPage(list);
        row(list, "页0").performClick();
        MeetDetailActivity d = follow(MeetDetailActivity.class);
        TestServer.waitFor(() -> text(d, R.id.tv_meetnum).length() > 0);
        click(d, R.id.btn_finish);
        TestServer.waitFor(() -> row(list, "页0") == null);
        assertEquals(21, list.getAdapter().getItemCount()); // 页1 to 页20 and the footer
    }

    /**
     * On a list of a page and one row, logged in as the phone: the next page fails to load, first with the
     * connection down, then answered 401 (the session ended); each time scrolling to the end asks for it again,
     * and it shows once the user has logged in again.
     */
    void retriesAFailedPage(RecyclerView list, String phone) {
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 21); // the page and the footer
        OkHttpClient online = OkHttpUtils.getOkHttpClient();
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        toEnd(list);
        awaitToast(s(R.string.core_server_error));
        OkHttpUtils.initClient(online);
        TestServer.post("/v2/user/logout", "token", token);
        toEnd(list);
        awaitToast("登录已失效，请重新登录");
        logIn(phone);
        toEnd(list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 22); // and the row of the next page
    }

    /** Scrolls the list to its top, then to its end. */
    private static void toEnd(RecyclerView list) {
        list.scrollToPosition(0);
        idle(100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Stores the phone's login reply as the login screen does (password PWD). */
    void logIn(String phone) {
        String body = TestServer.post("/v2/user/login", "phone", phone, "password", PWD);
        PrefUtil.putString(app, "SP_USER_LOGIN", body);
        token = UserInfoManager.getLoginInfo(app).getToken();
    }

    /** Logged in as the phone, the home screen once it has stored the app-init values and the profile. */
    MeetActivity home(String phone) {
        logIn(phone);
        MeetActivity home = start(MeetActivity.class, null);
        TestServer.waitFor(() -> UserInfoManager.getAppInit(app) != null && UserInfoManager.getPersonalInfo(app) != null);
        return home;
    }

    /** "Host a meeting" on the home screen, once the host screen shows the free capacity. */
    HostMeetingActivity host(MeetActivity home) {
        HostMeetingActivity host = open(home, R.id.host_btn_hostmeeting, HostMeetingActivity.class);
        TestServer.waitFor(() -> text(host, R.id.tv_remain02).length() > 0);
        return host;
    }

    /** Logs in on the login screen and waits until it has closed. */
    void submitLogin(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        TestServer.waitFor(login::isFinishing);
    }

    /** Logs in and opens the home screen the login screen starts. */
    MeetActivity login(String phone, String pwd) {
        submitLogin(phone, pwd);
        return follow(MeetActivity.class);
    }

    /** The settings screen, opened from the home screen once it has its app-init values. */
    SettingActivity settings(String phone, String pwd) {
        MeetActivity home = login(phone, pwd);
        settle();
        click(home, R.id.start_btn_setting);
        return follow(SettingActivity.class);
    }

    /** Creates an account through the app's own calls: captcha, SMS code from the outbox, register. */
    static void register(String phone, String pwd) {
        call(NetUtil::getImgCode);
        call(cb -> NetUtil.sendCode("1", phone, captcha(), cb));
        String reply = call(cb -> NetUtil.register(phone, pwd, TestServer.latestCode(phone), cb));
        assertEquals(200, TestServer.json(reply).getAsJsonObject().get("code").getAsInt());
    }

    private static String call(Consumer<NetRequest> request) {
        String[] body = new String[1];
        request.accept(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                body[0] = response;
            }
        });
        TestServer.waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Waits for the captcha image of the screen and returns it. */
    static Bitmap awaitCaptcha(Activity a) {
        ImageView iv = a.findViewById(R.id.iv_imgcode);
        TestServer.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /** The text of this app session's newest captcha, read from the outbox. */
    static String captcha() {
        List<Cookie> cookies = OkHttpUtils.getOkHttpClient().cookieJar().loadForRequest(HttpUrl.parse(TestServer.URL));
        String sid = cookies.get(0).value();
        for (JsonElement e : TestServer.json(TestServer.post("/outbox")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("session") && sid.startsWith(o.get("session").getAsString())) {
                return o.get("code").getAsString();
            }
        }
        throw new AssertionError("no captcha");
    }

    /** Waits for the meeting host the app starts and checks it is a start or a join (path /start or /join). */
    static Intent meeting(String path) {
        Intent intent = awaitNext(JoinByURLActivity.class);
        assertEquals(path, intent.getData().getPath());
        return intent;
    }

    /** Waits for the meeting host the app starts and checks it starts the personal meeting (stype 100) as the name. */
    static void personalMeeting(String pmi, String name) {
        Uri uri = meeting("/start").getData();
        assertEquals(pmi, uri.getQueryParameter("confno"));
        assertEquals("100", uri.getQueryParameter("stype"));
        assertEquals(name, uri.getQueryParameter("uname"));
    }

    /** In the meeting host (its events 1 and 2 delivered) and leaving it: event 0. */
    void leave(Intent meeting) {
        JoinByURLActivity host = start(JoinByURLActivity.class, meeting);
        idle(0);
        leave(host);
    }

    static void leave(JoinByURLActivity host) {
        host.findViewById(us.zoom.videomeetings.R.id.zm_btn_leave).performClick();
    }

    /**
     * Turns the open date/time picker's columns to the time, as a user turns them, and taps the button
     * ("确定", or "清除" to clear).
     */
    static void pickTime(AppCompatActivity a, long millis, String button) {
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        View root = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog()
                .getWindow().getDecorView();
        List<NumberPicker> columns = new ArrayList<>();
        collect(root, NumberPicker.class, columns);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        int first = columns.size() == 2 ? 3 : 0; // hour and minute only
        for (int i = 0; i < columns.size(); i++) {
            NumberPicker np = columns.get(i);
            int f = first + i;
            shadowOf(np).getOnValueChangeListener().onValueChange(np, np.getValue(), c.get(fields[f]) + (f == 1 ? 1 : 0));
        }
        find(root, TextView.class, button).performClick();
    }

    static void pickTime(AppCompatActivity a, long millis) {
        pickTime(a, millis, "确定");
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The first view of the type under the root (showing the text, if given), or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> all = new ArrayList<>();
        collect(root, type, all);
        for (T v : all) {
            if (text == null || ((TextView) v).getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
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
}
