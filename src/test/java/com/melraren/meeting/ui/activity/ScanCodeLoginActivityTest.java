package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;

/** A28: confirming a scanned web login. */
public class ScanCodeLoginActivityTest extends AppTest {

    private ScanCodeLoginActivity scanned() {
        Intent intent = new Intent(app, ScanCodeLoginActivity.class).putExtra("KEY", "9b2f4c6e0a1d4e8f").putExtra("TYPE", "1");
        return start(ScanCodeLoginActivity.class, intent);
    }

    private static String result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("QRCODELOGIN");
    }

    @Test
    public void confirmLogsTheWebIn() {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone);
        ScanCodeLoginActivity a = scanned();
        click(a, R.id.tv_login);
        TestServer.waitFor(a::isFinishing);
        assertEquals("LOGINSUCCESS", result(a));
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
        idle(120000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_codeexpire).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("关闭", text(a, R.id.tv_login));
        click(a, R.id.tv_login);
        assertEquals("CLOSE", result(a));
    }
}
