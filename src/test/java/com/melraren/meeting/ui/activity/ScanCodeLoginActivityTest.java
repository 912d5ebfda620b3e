/*
 * Drives the web-login confirmation screen both directly and through the home screen's scan flow,
 * using Robolectric shadows to record started activities and hand results back by hand. The
 * helpers must run as scan() then confirm(): each takes the next activity the home started for a
 * result, so scan() consumes the scanner request and confirm() the confirmation screen the home
 * opens once the scan result reaches it. A confirmed login is checked against the server's own
 * page for that code. A reused code and a code without a uuid show how the home reports failure.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.client.android.ScanActivity;
import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.UserInfoManager;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Confirming a scanned web login, scanned from the home screen. */
public class ScanCodeLoginActivityTest extends AppTest {

    private ScanCodeLoginActivity scanned() {
        // Skips the home and the scanner: the screen gets its KEY and TYPE extras directly, which
        // is all the close and expiry tests need.
        Intent intent = new Intent(app, ScanCodeLoginActivity.class).putExtra("KEY", "9b2f4c6e0a1d4e8f").putExtra("TYPE", "1");
        return start(ScanCodeLoginActivity.class, intent);
    }

    private static String result(Activity a) {
        // Only valid after a click that finishes the screen; the result code and intent are read
        // from the shadow, not delivered anywhere.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("QRCODELOGIN");
    }

    /** The home screen's scan entry, with the text typed into the scanner stand-in that its intent resolves to. */
    private void scan(MeetActivity home, String text) {
        click(home, R.id.start_btn_scan);
        // Each call takes the next recorded start-for-result, so this is the request the scan
        // button just made.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Resolves the request through the package manager, so the test fails if the scan intent
        // no longer lands on ScanActivity.
        assertEquals(ScanActivity.class.getName(), home.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        Activity scanner = start(ScanActivity.class, new Intent(request));
        type(scanner, R.id.qr_text, text);
        click(scanner, R.id.qr_ok);
        answer(home, request, scanner);
    }

    /** As Android does when the screen the home started for a result closes. */
    private static void answer(MeetActivity home, Intent request, Activity closed) {
        // Delivers the closed screen's result code and data to the home, which Robolectric does
        // not do when an activity finishes.
        shadowOf(home).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** Confirms on the screen the home opened, once it has answered; the home then shows its toast. */
    private void confirm(MeetActivity home) {
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ScanCodeLoginActivity a = start(ScanCodeLoginActivity.class, request);
        click(a, R.id.tv_login);
        // Confirming reaches the server off the main thread, so the screen finishes later; polling
        // avoids reading an unset result.
        TestServer.waitFor(a::isFinishing);
        answer(home, request, a);
    }

    @Test
    public void scannedFromTheHomeConfirmsTheWebLogin() {
        String phone = newPhone();
        register(phone, PWD);
        MeetActivity home = home(phone);
        // The login page puts the login text inside the element with id "code"; the group captures
        // everything up to the next tag.
        Matcher code = Pattern.compile("id=\"code\">([^<]*)<").matcher(TestServer.post("/qrlogin"));
        assertTrue(code.find());
        // The page HTML-escapes the ampersands, and the query parameters only parse once they are
        // restored.
        String text = code.group(1).replace("&amp;", "&");
        scan(home, text);
        confirm(home);
        assertEquals(s(R.string.scancode_success), toast());
        // Asking the same page for this uuid shows whether the code was confirmed, and by whom.
        String page = TestServer.post("/qrlogin?uuid=" + Uri.parse(text).getQueryParameter("uuid"));
        assertTrue(page.contains("已由 " + UserInfoManager.getPersonalInfo(app).getName() + " 确认登录"));

        scan(home, text); // a code already confirmed: refused after the screen's tries
        confirm(home);
        assertEquals(s(R.string.scancode_failed), toast());

        scan(home, "http://127.0.0.1/qrlogin");
        assertEquals(s(R.string.scancode_no_uuid), toast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void closeAndCancelReturnClose() {
        ScanCodeLoginActivity a = scanned();
        click(a, R.id.tv_close);
        assertEquals("CLOSE", result(a));
        a = scanned();
        click(a, R.id.tv_cancel);
        assertEquals("CLOSE", result(a));
    }

    @Test
    public void after120SecondsTheCodeHasExpired() {
        ScanCodeLoginActivity a = scanned();
        assertEquals(View.GONE, a.findViewById(R.id.tv_codeexpire).getVisibility());
        // Advances the main looper 120000 ms, enough for the screen's expiry to fire; after it the
        // login button reads as a close button and returns CLOSE.
        idle(120000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_codeexpire).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("关闭", text(a, R.id.tv_login));
        click(a, R.id.tv_login);
        assertEquals("CLOSE", result(a));
    }
}
