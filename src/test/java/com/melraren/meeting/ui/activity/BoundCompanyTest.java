/*
 * Robolectric tests that drive the company-binding screen against TestServer: binding with a
 * company code, a one-time trial, and an application that stays pending until it is cancelled. The
 * screen loads its state asynchronously, so both bindingScreen overloads wait until the section
 * for the expected state is visible: the unbound form, the bound view, the pending view or the
 * trial link. The home field holds the home screen each test opens first, and the overload without
 * an Intent clicks on it, so the field must be set before that call. After every test, the @After
 * hook unbinds the account and cancels any application through the server.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.ui.dialog.ProbationDialog;
import com.melraren.meeting.ui.dialog.ResourceManageDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Company binding, as the unbound seed account 13900000000 (left unbound again by each test). */
public class BoundCompanyTest extends AppTest {
    /**
     * Home screen opened at the start of each test; bindingScreen(int) clicks its resources entry,
     * so it must be assigned before that helper runs.
     */
    private MeetActivity home;

    @After
    public void unbound() {
        // Both server calls run after every test that obtained a token, so a binding or pending
        // application left by a failed test does not carry into the next; without a token there is
        // nothing to undo.
        if (token != null) {
            TestServer.post("/v2/resource/unbind", "token", token);
            TestServer.post("/v2/company/cancel_apply", "token", token);
        }
    }

    /** The binding screen once its state has loaded: the section of that state is shown. */
    private BoundCompanyActivity bindingScreen(Intent intent, int section) {
        BoundCompanyActivity screen = start(BoundCompanyActivity.class, intent);
        // The section only becomes visible once the screen's state has loaded, so returning
        // earlier would let callers read or click a screen still showing its default layout.
        TestServer.waitFor(() -> screen.findViewById(section).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The binding screen from the home screen's resources entry. */
    private BoundCompanyActivity bindingScreen(int section) {
        click(home, R.id.personal_btn_resource);
        // next yields the Intent the click started; the other overload launches it as a real
        // screen and waits on the section.
        return bindingScreen(next(BoundCompanyActivity.class), section);
    }

    /** Confirms the open ResourceManageDialog and waits for the server's answer. */
    private static void confirm(String message, String answer) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the click showed no dialog or a dialog of another kind, before its
        // message is compared.
        assertTrue(dialog instanceof ResourceManageDialog);
        assertEquals(message, text(dialog, R.id.start_tv_message));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        // The toast only appears after the server has answered the confirmation, so this wait also
        // covers the network round trip.
        awaitToast(answer);
    }

    /** Unbinds the bound account from its binding screen. */
    private void unbind() {
        // Expects the bound view with the demo company and exactly one resource in the grid, then
        // unbinds through the confirmation dialog; the screen finishing shows the server accepted
        // it.
        BoundCompanyActivity bound = bindingScreen(R.id.ll_bounded);
        assertEquals("演示科技有限公司", text(bound, R.id.tv_company));
        assertEquals("管理员电话：010-80000001", text(bound, R.id.tv_managertel2));
        GridView grid = bound.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("云会议室（50方）", text(grid.getAdapter().getView(0, null, grid), R.id.host_tv_resource_title));
        click(bound, R.id.tv_unbind);
        confirm("确定要解除绑定吗？", "解绑成功");
        assertTrue(bound.isFinishing());
    }

    @Test
    public void unboundHostBindsWithTheCompanyCode() {
        home = home(GUEST);
        HostMeetingActivity host = open(home, R.id.host_btn_hostmeeting, HostMeetingActivity.class);
        TestServer.waitFor(host::isFinishing);
        Intent intent = next(BoundCompanyActivity.class);
        assertEquals("IMPROVE", intent.getExtras().getString("ENTRANCE"));
        BoundCompanyActivity screen = bindingScreen(intent, R.id.rl_bound);
        assertEquals("跳过", text(screen, R.id.right_tv));
        assertEquals("400-000-0000", text(screen, R.id.tv_servicetel));

        // An empty code is refused with a toast, and an unknown code is refused by the server;
        // only the known code binds the account and closes the screen.
        assertEquals("请输入企业码", tap(screen, R.id.btn_ok));
        type(screen, R.id.et_companycode, "NONE99");
        tap(screen, R.id.btn_ok, "企业码不存在");
        type(screen, R.id.et_companycode, "DEMO01");
        tap(screen, R.id.btn_ok, "绑定成功");
        assertTrue(screen.isFinishing());

        // Hosting is allowed now.
        assertEquals(View.VISIBLE, host(home).findViewById(R.id.sv_root).getVisibility());
        // Reopening after the unbind shows the unbound form again, proving the binding was removed
        // on the server.
        unbind();
        bindingScreen(R.id.rl_bound);
    }

    @Test
    public void trialOnceThenAPendingApplicationCancelled() {
        home = home(GUEST);
        BoundCompanyActivity first = bindingScreen(R.id.tv_probation);
        // A second screen opened while the trial is still offered; it is kept so the server's
        // refusal of a repeated trial can be checked after newer screens stop offering it.
        BoundCompanyActivity stale = bindingScreen(R.id.tv_probation);
        click(first, R.id.tv_probation);
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(trial instanceof ProbationDialog);
        // Confirming with an empty code shows its toast at once, so toast() is read directly
        // instead of awaited.
        trial.findViewById(R.id.host_tv_yes).performClick();
        assertEquals("请输入试用企业码", toast());
        type(trial, R.id.host_et_code, "NOSUCH");
        trial.findViewById(R.id.host_tv_yes).performClick();
        awaitToast("企业码不存在");
        type(trial, R.id.host_et_code, "DEMO01");
        trial.findViewById(R.id.host_tv_yes).performClick();
        awaitToast("试用开通成功，有效期7天");
        assertTrue(first.isFinishing());
        unbind();

        // A second trial is refused: a screen still offering it gets the server's no, a new one no longer offers it.
        click(stale, R.id.tv_probation);
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.host_et_code, "DEMO01");
        again.findViewById(R.id.host_tv_yes).performClick();
        awaitToast("您已使用过试用");
        // The server's refusal leaves the trial dialog open.
        assertTrue(again.isShowing());
        BoundCompanyActivity unbound = bindingScreen(R.id.rl_bound);
        assertEquals(View.GONE, unbound.findViewById(R.id.tv_probation).getVisibility());

        // A company that approves applications leaves it pending until it is cancelled.
        type(unbound, R.id.et_companycode, "APPLY01");
        tap(unbound, R.id.btn_ok, "申请已提交，请等待企业管理员审核");
        // Reopening lands on the pending section rather than the form, showing the application was
        // stored.
        BoundCompanyActivity pending = bindingScreen(R.id.rl_bounding);
        assertEquals("管理员电话：021-60000002", text(pending, R.id.tv_managertel1));
        click(pending, R.id.btn_cancel);
        confirm("确定要取消绑定申请吗？", "已取消申请");
        assertTrue(pending.isFinishing());
        bindingScreen(R.id.rl_bound);
    }
}
