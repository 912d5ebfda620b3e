package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.PrefUtil;

import org.junit.Test;

/** Launch -> welcome guide (first run) -> login; later launches -> login, or the home screen once logged in. */
public class StartAppTest extends AppTest {

    /** Starts StartAppActivity as the launcher does; after the splash it goes on to the screen of this class. */
    private Intent launch(Class<? extends Activity> to) {
        StartAppActivity start = start(StartAppActivity.class, new Intent(app, StartAppActivity.class));
        idle(1500);
        assertTrue(start.isFinishing());
        return next(to);
    }

    @Test
    public void guideOnceThenLoginOrHome() {
        Uri link = Uri.parse("melmeeting://meeting?t=j&m=1234567890");
        StartAppActivity start = screen(StartAppActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        Intent guideIntent = next(WelcomeGuideActivity.class);
        assertEquals(link, guideIntent.getData());
        assertTrue(start.isFinishing());

        WelcomeGuideActivity guide = start(WelcomeGuideActivity.class, guideIntent);
        click(guide, R.id.start_btn_enter);
        assertTrue(PrefUtil.getBoolean(app, "SP_FIRST_OPEN", false));
        assertEquals(link, next(StartAppActivity.class).getData());
        assertTrue(guide.isFinishing());

        // The guide is not shown again: the launch goes on to the login form.
        LoginActivity login = start(LoginActivity.class, launch(LoginActivity.class));
        for (int id : new int[]{R.id.et_phone, R.id.et_password, R.id.btn_login, R.id.btn_register, R.id.btn_joinmeet}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.rl_logining).getVisibility());

        // A stored login alone still goes to login; once the home screen has opened, launches go there.
        logIn(SEED);
        launch(LoginActivity.class);
        start(MeetActivity.class, null);
        assertTrue(PrefUtil.getBoolean(app, "SP_IS_USER_LOGIN", false));
        launch(MeetActivity.class);
    }
}
