/*
 * Robolectric tests of the logged-in home screen and the settings screen, run against TestServer.
 * homeScreenData first resets state by reflection: the video SDK is marked uninitialized, the
 * stored app key is cleared and the socket is dropped. It then checks that reaching the home
 * screen initializes the SDK again with the server's app-init values and reconnects the socket.
 * The other tests walk the settings rows: each row opens its screen, sign-out clears the local
 * login and ends the server session, and password change and feedback reject bad input before
 * success. The about screen is checked for its license page and its market-rating dialog.
 * newUserRow registers a fresh number first, so the password test works on its own account.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.zipow.videobox.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import io.socket.client.Socket;
import us.zoom.sdk.ZoomSDK;

/** The home screen's data; settings and sign-out, change password, feedback, about. */
public class HomeSettingsTest extends AppTest {

    @Test
    public void homeScreenData() throws Exception {
        // Clearing the SDK's private flag forces the login path to initialize the SDK again, which
        // the isInitialized assertion below then proves.
        Field initialized = ZoomSDK.class.getDeclaredField("mInitialized"); // as in a fresh process
        initialized.setAccessible(true);
        initialized.setBoolean(ZoomSDK.getInstance(), false);
        PreferenceUtil.saveStringValue("last_verified_app_key", "");
        // The socket is a static field read through connected(); dropping it right after login and
        // waiting until it is down lets the final wait show that the home screen reconnects it.
        Field socket = SocketNetUtil.class.getDeclaredField("socket");
        socket.setAccessible(true);
        submitLogin(SEED, PWD);
        SocketNetUtil.disconnectSocket();
        TestServer.waitFor(() -> !connected(socket));
        follow(MeetActivity.class);
        settle();
        AppInitResponse.ResBean init = UserInfoManager.getAppInit(app);
        assertEquals(SEED, UserInfoManager.getPersonalInfo(app).getPhone());
        assertTrue(ZoomSDK.getInstance().isInitialized());
        // The key and secret saved in preferences must equal the server's app-init values, proving
        // the cleared key was written again.
        assertEquals(init.getKey(), PreferenceUtil.readStringValue("last_verified_app_key", ""));
        assertEquals(init.getSecret(), PreferenceUtil.readStringValue("last_verified_app_secret", ""));
        assertEquals(init.getDomain(), ZoomSDK.getInstance().getDomain());
        TestServer.waitFor(() -> connected(socket));
    }

    /**
     * Passes null to get because the field is static; an access failure is rethrown as an
     * AssertionError so the test fails instead of ignoring it.
     */
    private static boolean connected(Field socket) {
        try {
            return ((Socket) socket.get(null)).connected();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsAndExit() {
        SettingActivity set = settings(SEED, PWD);
        MeetActivity home = MeetActivity.instance;
        // rows and opened are parallel: the row at index i must open the screen class at the same
        // index.
        int[] rows = {R.id.rl_changepwd, R.id.rl_feedback, R.id.rl_meetset, R.id.rl_aboutus};
        List<Class<? extends Activity>> opened = Arrays.asList(MyChangePwdActivity.class, FeedbackActivity.class,
                MeetingOptionActivity.class, AboutUsActivity.class);
        for (int i = 0; i < rows.length; i++) {
            click(set, rows[i]);
            follow(opened.get(i));
        }
        settle();
        // The token is captured before sign-out because the local login info is cleared
        // afterwards; it is then sent to the server, which must answer with 401.
        String old = UserInfoManager.getLoginInfo(app).getToken();
        click(set, R.id.rl_exit);
        Intent intent = awaitNext(LoginActivity.class);
        // Sign-out must close both the settings screen and the home screen, clear the stored login
        // and open the login screen tagged with the settings entrance.
        assertEquals("SettingActivity", intent.getStringExtra("ENTRANCE"));
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        assertNull(UserInfoManager.getLoginInfo(app));
        assertTrue(TestServer.post("/v2/user/personal_center", "token", old).contains("\"code\":401")); // the server session ended
        LoginActivity login = start(LoginActivity.class, intent);
        // The login form comes prefilled with the phone number that just signed out.
        assertEquals(SEED, text(login, R.id.et_phone));
    }

    /** Registers the account, logs in and opens the settings row's screen. */
    private <T extends Activity> T newUserRow(String phone, String pwd, int row, Class<T> cls) {
        register(phone, pwd);
        click(settings(phone, pwd), row);
        return follow(cls);
    }

    @Test
    public void changePassword() {
        String phone = newPhone();
        MyChangePwdActivity change = newUserRow(phone, "oldpw1", R.id.rl_changepwd, MyChangePwdActivity.class);
        type(change, R.id.et_old, "oldpw1");
        type(change, R.id.et_new, "newpw1");
        type(change, R.id.et_new_again, "newpw2");
        // Mismatched new passwords are refused before anything else; with matching ones, a wrong
        // old password is refused by the server, and only the correct old password succeeds.
        tap(change, R.id.btn_finish, "两次输入的新密码不一致");
        type(change, R.id.et_old, "wrong1");
        type(change, R.id.et_new_again, "newpw1");
        tap(change, R.id.btn_finish, "原密码错误");
        type(change, R.id.et_old, "oldpw1");
        click(change, R.id.btn_finish);
        TestServer.waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());

        // Logging in with the new password proves the server changed it.
        login(phone, "newpw1");
    }

    @Test
    public void feedback() {
        FeedbackActivity feedback = newUserRow(newPhone(), "pass01", R.id.rl_feedback, FeedbackActivity.class);
        // An empty title is reported before empty details; tap returns the toast each press shows.
        assertEquals(s(R.string.title_not_empty), tap(feedback, R.id.btn_submit));
        type(feedback, R.id.et_title, "建议");
        assertEquals(s(R.string.details_not_empty), tap(feedback, R.id.btn_submit));
        type(feedback, R.id.et_detail, "希望增加会议录制");
        click(feedback, R.id.btn_submit);
        TestServer.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
    }

    @Test
    public void about() {
        SettingActivity set = settings(SEED, PWD);
        click(set, R.id.rl_aboutus);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals(s(R.string.aboutus02) + "1.0", text(about, R.id.tv_aboutus_version));
        // With no market app installed, this row only toasts; after one is installed below, the
        // same row opens a chooser dialog instead.
        assertEquals(s(R.string.aboutus05), tap(about, R.id.rl_aboutus));

        click(about, R.id.rl_license);
        Html5Activity page = follow(Html5Activity.class);
        assertEquals(s(R.string.aboutus07), text(page, R.id.center_tv));
        String url = shadowOf((WebView) page.findViewById(R.id.start_webview)).getLastLoadedUrl();
        assertEquals(UserInfoManager.getAppInit(app).getAgreement_url(), url);
        // Fetching the agreement URL's path from the server confirms that it serves the agreement
        // text.
        assertTrue(TestServer.post(url.substring(TestServer.URL.length())).contains("协议"));

        // Registers a market package with Robolectric's package manager, so the rating dialog has
        // exactly one entry to list.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(app.getPackageManager()).installPackage(market);
        click(set, R.id.rl_aboutus);
        AboutUsActivity rate = follow(AboutUsActivity.class);
        click(rate, R.id.rl_aboutus);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_horizontal);
        assertEquals(1, list.getChildCount());
        // Clicking the only entry must start a market VIEW intent pinned to that package and
        // dismiss the dialog.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("market://details?id="));
        assertEquals("com.xiaomi.market", intent.getPackage());
        assertFalse(dialog.isShowing());
    }
}
