package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A1: launch -> welcome guide (first run) -> login; later launches -> login, or the home screen once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Starts StartAppActivity as the launcher does and returns the screen it goes on to after the splash. */
    private Intent launch() {
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class,
                new Intent(ctx, StartAppActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    private static void assertScreen(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        Uri link = Uri.parse("melmeeting://meeting?t=j&m=1234567890");
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertScreen(WelcomeGuideActivity.class, guideIntent);
        assertEquals(link, guideIntent.getData());
        assertTrue(start.isFinishing());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.start_btn_enter).performClick();
        assertTrue(PrefUtil.getBoolean(ctx, "SP_FIRST_OPEN", false));
        Intent again = shadowOf(guide).getNextStartedActivity();
        assertScreen(StartAppActivity.class, again);
        assertEquals(link, again.getData());
        assertTrue(guide.isFinishing());

        // The guide is not shown again: the launch goes on to the login form.
        Intent loginIntent = launch();
        assertScreen(LoginActivity.class, loginIntent);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        for (int id : new int[]{R.id.et_phone, R.id.et_password, R.id.btn_login, R.id.btn_register, R.id.btn_joinmeet}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.rl_logining).getVisibility());
    }

    @Test
    public void homeScreenKeepsTheUserLoggedIn() {
        TestServer.start();
        PrefUtil.putBoolean(ctx, "SP_FIRST_OPEN", true);
        PrefUtil.putString(ctx, "SP_USER_LOGIN", TestServer.post("/v2/user/login", "phone", "13800000000", "password", "123456"));
        assertScreen(LoginActivity.class, launch());

        // Login leads to the home screen, which stores the app and user data and the logged-in flag.
        MeetActivity home = Robolectric.buildActivity(MeetActivity.class).setup().get();
        assertSame(home, MeetActivity.instance);
        assertTrue(PrefUtil.getBoolean(ctx, "SP_IS_USER_LOGIN", false));
        TestServer.waitFor(() -> !PrefUtil.getString(ctx, "SP_APPINIT", "").isEmpty()
                && !PrefUtil.getString(ctx, "SP_PERSONAL_CENTER", "").isEmpty());
        assertTrue(PrefUtil.getString(ctx, "SP_APPINIT", "").contains("standin-app-key"));
        assertEquals(UserInfoManager.getPersonalInfo(ctx).getName(),
                ((TextView) home.findViewById(R.id.start_tv_name)).getText().toString());

        PrefUtil.putString(ctx, "SP_PERSONAL_CENTER", "");
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
        TestServer.waitFor(() -> !PrefUtil.getString(ctx, "SP_PERSONAL_CENTER", "").isEmpty());

        ((Button) home.findViewById(R.id.start_btn_setting)).performClick();
        assertScreen(SettingActivity.class, shadowOf(home).getNextStartedActivity());

        assertScreen(MeetActivity.class, launch());
    }
}
