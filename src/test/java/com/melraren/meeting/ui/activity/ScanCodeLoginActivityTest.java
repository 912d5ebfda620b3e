package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A28: confirming a scanned web login. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeLoginActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static ScanCodeLoginActivity scanned() {
        Intent intent = new Intent(LegacyUser.context(), ScanCodeLoginActivity.class)
                .putExtra("KEY", "9b2f4c6e0a1d4e8f").putExtra("TYPE", "1");
        return Robolectric.buildActivity(ScanCodeLoginActivity.class, intent).setup().get();
    }

    private static String result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("QRCODELOGIN");
    }

    @Test
    public void confirmLogsTheWebIn() {
        LegacyUser.login(LegacyUser.account());
        final ScanCodeLoginActivity a = scanned();
        a.findViewById(R.id.tv_login).performClick();
        TestServer.waitFor(a::isFinishing);
        assertEquals("LOGINSUCCESS", result(a));
    }

    @Test
    public void closeAndCancelReturnClose() {
        ScanCodeLoginActivity a = scanned();
        a.findViewById(R.id.tv_close).performClick();
        assertEquals("CLOSE", result(a));
        a = scanned();
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals("CLOSE", result(a));
    }

    @Test
    public void after120SecondsTheCodeHasExpired() {
        ScanCodeLoginActivity a = scanned();
        TextView login = a.findViewById(R.id.tv_login);
        assertEquals(View.GONE, a.findViewById(R.id.tv_codeexpire).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_codeexpire).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("关闭", login.getText().toString());
        login.performClick();
        assertEquals("CLOSE", result(a));
    }
}
