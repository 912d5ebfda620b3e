package com.melraren.meeting.ui.activity;

import static com.melraren.meeting.ui.activity.HostFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A9 company binding, as the unbound seed account 13900000000 (left unbound again by each test). */
@RunWith(RobolectricTestRunner.class)
public class BoundCompanyTest {

    @After
    public void tearDown() {
        close();
    }

    /** The binding screen once its state has loaded: the section of that state is shown. */
    private static BoundCompanyActivity open(Intent intent, int section) {
        BoundCompanyActivity screen = Robolectric.buildActivity(BoundCompanyActivity.class, intent).setup().get();
        TestServer.waitFor(() -> screen.findViewById(section).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static BoundCompanyActivity open(int section) {
        return open(new Intent(ctx(), BoundCompanyActivity.class), section);
    }

    private static void toast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the open ResourceManageDialog and waits for the server's answer. */
    private static void confirm(String message, String answer) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResourceManageDialog);
        assertEquals(message, HostFlow.text(dialog, R.id.start_tv_message));
        dialog.findViewById(R.id.start_btn_yes).performClick();
        toast(answer);
    }

    /** Unbinds the bound account from its binding screen. */
    private static void unbind() {
        BoundCompanyActivity bound = open(R.id.ll_bounded);
        assertEquals("演示科技有限公司", text(bound, R.id.tv_company));
        assertEquals("管理员电话：010-80000001", text(bound, R.id.tv_managertel2));
        GridView grid = bound.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("云会议室（50方）", ((android.widget.TextView) item.findViewById(R.id.host_tv_resource_title)).getText().toString());
        bound.findViewById(R.id.tv_unbind).performClick();
        confirm("确定要解除绑定吗？", "解绑成功");
        assertTrue(bound.isFinishing());
    }

    @Test
    public void a9_unboundHostBindsWithTheCompanyCode() {
        home("13900000000");
        HostMeetingActivity host = openHost();
        TestServer.waitFor(host::isFinishing);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("IMPROVE", intent.getExtras().getString("ENTRANCE"));
        BoundCompanyActivity screen = open(intent, R.id.rl_bound);
        assertEquals("跳过", text(screen, R.id.right_tv));
        assertEquals("400-000-0000", text(screen, R.id.tv_servicetel));

        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入企业码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_companycode, "NONE99");
        screen.findViewById(R.id.btn_ok).performClick();
        toast("企业码不存在");
        type(screen, R.id.et_companycode, "DEMO01");
        screen.findViewById(R.id.btn_ok).performClick();
        toast("绑定成功");
        assertTrue(screen.isFinishing());

        // Hosting is allowed now.
        HostMeetingActivity again = openHostLoaded();
        assertEquals(View.VISIBLE, again.findViewById(R.id.sv_root).getVisibility());
        unbind();
        open(R.id.rl_bound);
    }

    @Test
    public void a9_trialOnceThenAPendingApplicationCancelled() {
        home("13900000000");
        BoundCompanyActivity first = open(R.id.tv_probation);
        BoundCompanyActivity stale = open(R.id.tv_probation);
        first.findViewById(R.id.tv_probation).performClick();
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(trial instanceof ProbationDialog);
        trial.findViewById(R.id.host_tv_yes).performClick();
        assertEquals("请输入试用企业码", ShadowToast.getTextOfLatestToast());
        type(trial, R.id.host_et_code, "DEMO01");
        trial.findViewById(R.id.host_tv_yes).performClick();
        toast("试用开通成功，有效期7天");
        assertTrue(first.isFinishing());
        unbind();

        // A second trial is refused: a screen still offering it gets the server's no, a new one no longer offers it.
        stale.findViewById(R.id.tv_probation).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.host_et_code, "DEMO01");
        again.findViewById(R.id.host_tv_yes).performClick();
        toast("您已使用过试用");
        assertTrue(again.isShowing());
        BoundCompanyActivity unbound = open(R.id.rl_bound);
        assertEquals(View.GONE, unbound.findViewById(R.id.tv_probation).getVisibility());

        // A company that approves applications leaves it pending until it is cancelled.
        type(unbound, R.id.et_companycode, "APPLY01");
        unbound.findViewById(R.id.btn_ok).performClick();
        toast("申请已提交，请等待企业管理员审核");
        BoundCompanyActivity pending = open(R.id.rl_bounding);
        assertEquals("管理员电话：021-60000002", text(pending, R.id.tv_managertel1));
        pending.findViewById(R.id.btn_cancel).performClick();
        confirm("确定要取消绑定申请吗？", "已取消申请");
        assertTrue(pending.isFinishing());
        open(R.id.rl_bound);
    }
}
