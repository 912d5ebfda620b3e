package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.PersonalInfoTest.loginSeed;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A22: the seed account's bound resource, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceManageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        token = loginSeed(app);
    }

    @After
    public void rebind() {
        TestServer.post("/v2/company/bind", "token", token, "type", "0", "code", "DEMO01");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheResourceAndUnbindsIt() {
        // The home screen's resources entry opens the fuller BoundCompanyActivity; this one is opened directly.
        PersonalInfoTest.home(app);
        ResourceManageActivity res = Robolectric.buildActivity(ResourceManageActivity.class).setup().get();
        TestServer.waitFor(() -> !text(res.findViewById(R.id.tv_time)).isEmpty());
        assertEquals(View.VISIBLE, res.findViewById(R.id.ll_haveres).getVisibility());
        assertEquals(View.GONE, res.findViewById(R.id.iv_nores).getVisibility());
        assertEquals("云会议室", text(res.findViewById(R.id.tv_type)));
        assertEquals("50", text(res.findViewById(R.id.tv_capacity)));
        assertEquals("demo01@meeting.local", text(res.findViewById(R.id.tv_account)));
        assertEquals("2030-12-31", text(res.findViewById(R.id.tv_time)));

        res.findViewById(R.id.rl_relieve).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.start_tv_message)).endsWith("确定要解除绑定吗？"));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        TestServer.waitFor(res::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The home screen reloads the profile, which has no company now.
        TestServer.waitFor(() -> UserInfoManager.getPersonalInfo(app).getCompany_information().isEmpty());
    }
}
