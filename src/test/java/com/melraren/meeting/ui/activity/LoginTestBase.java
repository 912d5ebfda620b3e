package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Shared steps of the login, account and settings tests: screens, typing, the server's outbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    static final String SEED = "13800000000", SEED_PWD = "123456";
    private static final String RUN = String.valueOf(10000 + new Random().nextInt(90000));
    private static int serial = 10;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        TestServer.start();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        return "1370" + RUN + serial++;
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        return c.setup().get();
    }

    /** Opens the screen started last, which must be of this class. */
    <T extends Activity> T follow(Class<T> cls) {
        return start(cls, next(cls));
    }

    Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the view and returns the toast it shows at once. */
    static String tap(Activity a, int id) {
        click(a, id);
        return toast();
    }

    /** Runs what the main thread has due within the time given. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) {
        TestServer.waitFor(() -> text.equals(toast()));
    }

    /** Clicks the view and waits for the answer shown as this toast. */
    static void tap(Activity a, int id, String text) {
        click(a, id);
        awaitToast(text);
    }

    /** Waits until every request has been answered and its answer handled. */
    static void settle() {
        TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
    }

    String s(int id) {
        return app.getString(id);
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
}
