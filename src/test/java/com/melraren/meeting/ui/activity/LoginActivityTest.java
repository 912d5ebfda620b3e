/*
 * Tests LoginActivity: a successful login that saves the credentials, the validation and failure
 * branches, and cancelling a pending login. It also covers the saved-account dropdown, the avatar
 * initials and colour fetched as a phone is typed, and the three third-party sign-in icons. Saved
 * accounts are kept in PrefUtil under SP_USER_ACCOUNT as a Gson list of AccountInfoBean, and the
 * logged-in user under SP_USER_LOGIN. The tests seed and read these, along with getAccountData, to
 * check what the screen stored.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Log in (with its saved accounts and avatar), and third-party sign-in. */
public class LoginActivityTest extends AppTest {

    @Test
    public void loginWithPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, SEED);
        type(login, R.id.et_password, PWD);
        click(login, R.id.btn_login);
        // The loading overlay is visible right after the click, before the server answers.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_logining).getVisibility());
        TestServer.waitFor(login::isFinishing);
        next(MeetActivity.class);
        assertEquals(s(R.string.login04), toast());
        assertEquals(SEED, UserInfoManager.getLoginInfo(app).getPhone());
        // The account just used is stored first in the saved list.
        assertEquals(SEED, login.getAccountData().get(0).getAccount());

        // A second login screen opens prefilled from that saved entry, password included.
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(SEED, text(again, R.id.et_phone));
        assertEquals(PWD, text(again, R.id.et_password));
    }

    @Test
    public void loginBranches() {
        LoginActivity login = start(LoginActivity.class, null);
        View overlay = login.findViewById(R.id.rl_logining);
        // A blank phone is rejected with the first message before any request; tap() returns the
        // toast it produced.
        type(login, R.id.et_phone, " ");
        type(login, R.id.et_password, "x");
        assertEquals(s(R.string.login01), tap(login, R.id.btn_login));
        type(login, R.id.et_phone, SEED);
        // With a valid phone, a blank password gives the second message instead.
        type(login, R.id.et_password, " ");
        assertEquals(s(R.string.login02), tap(login, R.id.btn_login));

        type(login, R.id.et_password, "wrong1");
        // A wrong password brings the server's message, and the overlay is hidden again so the
        // user can retry.
        tap(login, R.id.btn_login, "密码错误");
        assertEquals(View.GONE, overlay.getVisibility());

        type(login, R.id.et_password, PWD);
        click(login, R.id.btn_login);
        // Cancelling while the request is pending hides the overlay. settle() lets the answer
        // arrive, and it must then be ignored: no screen started, login still open, nothing saved.
        click(login, R.id.btn_cancel);
        assertEquals(View.GONE, overlay.getVisibility());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", PrefUtil.getString(app, "SP_USER_LOGIN", ""));
    }

    @Test
    public void savedAccounts() {
        String one = newPhone(), two = newPhone();
        // Two saved accounts in this order; the first one fills the form when the screen starts.
        PrefUtil.putString(app, "SP_USER_ACCOUNT", new Gson().toJson(Arrays.asList(
                new AccountInfoBean(one, "pass01"), new AccountInfoBean(two, "pass02"))));
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(one, text(login, R.id.et_phone));
        assertEquals("pass01", text(login, R.id.et_password));

        click(login, R.id.iv_account);
        // idle(200) gives the popup time to show and lay out its rows before they are counted.
        idle(200);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_dropdown);
        assertEquals(2, list.getChildCount());
        // Choosing the second row copies its credentials into the form and dismisses the popup.
        list.getChildAt(1).performClick();
        assertEquals(two, text(login, R.id.et_phone));
        assertEquals("pass02", text(login, R.id.et_password));
        assertFalse(popup.isShowing());

        click(login, R.id.iv_account);
        idle(200);
        // The close icon on the first row removes that account from both the list and the stored
        // data, leaving only the second.
        list.getChildAt(0).findViewById(R.id.iv_close).performClick();
        idle(0);
        assertEquals(1, list.getChildCount());
        assertEquals(1, login.getAccountData().size());
        assertEquals(two, login.getAccountData().get(0).getAccount());

        // Clear stores an empty string rather than removing the key, and hides the dropdown icon
        // since no accounts remain.
        popup.getContentView().findViewById(R.id.tv_clear).performClick();
        assertEquals("", PrefUtil.getString(app, "SP_USER_ACCOUNT", null));
        assertEquals(View.GONE, login.findViewById(R.id.iv_account).getVisibility());
    }

    @Test
    public void avatarInitials() {
        String phone = newPhone();
        register(phone, "pass01");
        // The server's avatar data for this phone gives the expected initials text and a colour
        // written as "r,g,b".
        JsonObject res = TestServer.json(TestServer.post("/v2/user/avatar", "phone", phone))
                .getAsJsonObject().getAsJsonObject("res");
        String[] rgb = res.get("name_pinyin_initials_color").getAsString().split(",");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        // The initials load asynchronously after the phone is typed, so the test polls for them.
        TestServer.waitFor(() -> text(login, R.id.tv_firstname).length() > 0);
        assertEquals(res.get("name_lead_in").getAsString(), text(login, R.id.tv_firstname));
        // Each of the three comma-separated parts is a decimal channel; for example "12,34,56"
        // gives Color.rgb(12, 34, 56).
        int colour = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) login.findViewById(R.id.civ_avater)).getColorFilter());
    }

    @Test
    public void thirdPartySignIn() {
        LoginActivity login = start(LoginActivity.class, null);
        for (int id : new int[]{R.id.iv_qq, R.id.iv_wechat, R.id.iv_weibo}) {
            // Toasts are reset on each pass, so awaitToast matches this icon's toast rather than
            // one from the previous icon.
            ShadowToast.reset();
            click(login, id);
            awaitToast("授权登录成功");
        }
    }
}
