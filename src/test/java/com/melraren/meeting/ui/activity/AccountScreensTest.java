/*
 * Drives the account screens through the UI against the local server: registering a new phone from
 * the login screen, the register screen's checks and server errors, and resetting a forgotten
 * password. Captchas and SMS codes come from the server's outbox through AppTest's helpers. Each
 * successful flow ends by logging in and expecting MeetActivity to start.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;

/** Register a new phone, and forgot password, from the login screen. */
public class AccountScreensTest extends AppTest {
    /**
     * Both registering and resetting show this toast once an SMS code has been sent.
     */
    private static final String SENT = "验证码已发送（测试环境：请在 /outbox 查看）";

    @Test
    public void registerANewPhone() {
        // A fresh phone, so the server does not reject it as already registered.
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_register);
        RegisterActivity reg = follow(RegisterActivity.class);
        assertEquals("+86", text(reg, R.id.tv_areacode));
        type(reg, R.id.et_phoneno, phone);
        click(reg, R.id.btn_next);
        RegisterActivity2 reg2 = follow(RegisterActivity2.class);
        Bitmap image = awaitCaptcha(reg2);
        assertTrue(image.getWidth() > 50 && image.getHeight() > 20);

        type(reg2, R.id.et_imgcode, captcha());
        click(reg2, R.id.tv_sendcode);
        // Runs what is due right away, so the button shows the countdown before the toast arrives.
        idle(0);
        TextView send = reg2.findViewById(R.id.tv_sendcode);
        assertFalse(send.isEnabled());
        assertEquals(app.getString(R.string.core_countdown, 60L), send.getText().toString());
        awaitToast(SENT);
        // Read only after the sent toast, so the code is already in the outbox.
        type(reg2, R.id.et_code, TestServer.latestCode(phone));
        type(reg2, R.id.et_password, "pass01");
        click(reg2, R.id.btn_register);
        // Registering closes both register screens and fills the login screen's fields with the
        // new phone and password.
        TestServer.waitFor(reg2::isFinishing);
        assertEquals("注册成功，请登录", toast());
        assertTrue(reg.isFinishing());
        assertEquals(phone, text(login, R.id.et_phone));
        assertEquals("pass01", text(login, R.id.et_password));

        click(login, R.id.btn_login);
        TestServer.waitFor(login::isFinishing);
        next(MeetActivity.class);
    }

    @Test
    public void registerBranches() {
        RegisterActivity2 reg2 = start(RegisterActivity2.class, new Intent().putExtra("PHONE", SEED));
        awaitCaptcha(reg2);
        // Each empty field is caught on the screen before any request, so tap returns its toast at
        // once. The three checks show the order of those checks.
        assertEquals(s(R.string.register03), tap(reg2, R.id.btn_register));
        type(reg2, R.id.et_code, "123456");
        assertEquals(s(R.string.register34), tap(reg2, R.id.btn_register));
        type(reg2, R.id.et_imgcode, "abcd");
        assertEquals(s(R.string.hostmeeting05), tap(reg2, R.id.btn_register));

        TextView send = reg2.findViewById(R.id.tv_sendcode);
        String label = send.getText().toString();
        // A wrong captcha leaves the send button enabled with its label unchanged, so no countdown
        // has started.
        tap(reg2, R.id.tv_sendcode, "图形验证码错误或已过期");
        assertTrue(send.isEnabled());
        assertEquals(label, send.getText().toString());

        type(reg2, R.id.et_imgcode, captcha());
        tap(reg2, R.id.tv_sendcode, "该手机号已注册");
        assertTrue(send.isEnabled());
    }

    @Test
    public void forgotPassword() {
        String phone = newPhone();
        // The account is created through NetUtil calls, not through the register screens.
        register(phone, "oldpw1");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_forgetpwd);
        PasswordResetActivity reset = follow(PasswordResetActivity.class);
        assertEquals(phone, text(reset, R.id.et_phone));
        awaitCaptcha(reset);
        type(reset, R.id.et_imgcode, captcha());
        tap(reset, R.id.tv_sendcode, SENT);
        String code = TestServer.latestCode(phone);

        // Picks a code that differs from the real one: if the sent code is 000000, 111111 is
        // typed; otherwise 000000.
        type(reset, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(reset, R.id.btn_submit, "短信验证码错误或已过期");
        // A rejected code must not open the next reset step.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(reset, R.id.et_code, code);
        click(reset, R.id.btn_submit);
        TestServer.waitFor(reset::isFinishing);
        PasswordResetActivity2 reset2 = follow(PasswordResetActivity2.class);
        type(reset2, R.id.et_pwd, "newpw1");
        click(reset2, R.id.btn_submit);
        TestServer.waitFor(reset2::isFinishing);
        assertEquals("密码重置成功，请使用新密码登录", toast());
        assertEquals(phone, text(login, R.id.et_phone));
        // After a reset the login screen keeps the phone but clears the password.
        assertEquals("", text(login, R.id.et_password));

        type(login, R.id.et_password, "oldpw1");
        tap(login, R.id.btn_login, "密码错误");
        type(login, R.id.et_password, "newpw1");
        click(login, R.id.btn_login);
        TestServer.waitFor(login::isFinishing);
        next(MeetActivity.class);
    }
}
