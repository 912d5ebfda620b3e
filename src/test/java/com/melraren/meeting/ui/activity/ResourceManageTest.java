/*
 * Shows the seed account's bound resource on ResourceManageActivity, checks its fields, and
 * unbinds it through the confirmation dialog. Unbinding changes shared server state, so rebind
 * binds the seed account to DEMO01 again after each test.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The seed account's bound resource, and unbinding it. */
public class ResourceManageTest extends AppTest {

    @After
    public void rebind() {
        TestServer.post("/v2/company/bind", "token", TestServer.login(SEED, PWD), "type", "0", "code", "DEMO01");
    }

    @Test
    public void showsTheResourceAndUnbindsIt() {
        // The home screen's resources entry opens the fuller BoundCompanyActivity; this one is opened directly.
        home(SEED);
        // No intent is passed; the screen relies on the login left by home(SEED).
        ResourceManageActivity res = start(ResourceManageActivity.class, null);
        // An empty time field means the server's answer has not arrived yet.
        TestServer.waitFor(() -> !text(res, R.id.tv_time).isEmpty());
        // ll_haveres shown with iv_nores hidden is the has-resource layout.
        assertEquals(View.VISIBLE, res.findViewById(R.id.ll_haveres).getVisibility());
        assertEquals(View.GONE, res.findViewById(R.id.iv_nores).getVisibility());
        assertEquals("演示科技有限公司", text(res, R.id.tv_name));
        assertEquals("云会议室", text(res, R.id.tv_type));
        assertEquals("50", text(res, R.id.tv_capacity));
        assertEquals("demo01@meeting.local", text(res, R.id.tv_account));
        assertEquals("2030-12-31", text(res, R.id.tv_time));

        click(res, R.id.rl_relieve);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.start_tv_message).endsWith("确定要解除绑定吗？"));
        // Confirming sends the unbind, and the screen finishes once the server answers.
        dialog.findViewById(R.id.start_btn_yes).performClick();
        TestServer.waitFor(res::isFinishing);
        assertEquals("解绑成功", toast());
        // The home screen reloads the profile, which has no company now.
        TestServer.waitFor(() -> UserInfoManager.getPersonalInfo(app).getCompany_information().isEmpty());
    }
}
