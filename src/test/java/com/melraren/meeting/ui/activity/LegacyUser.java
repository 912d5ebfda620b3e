package com.melraren.meeting.ui.activity;

import android.content.Context;

import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;

import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;

/** Accounts for the legacy screens' tests: a stored login and the legacy "vbito" profile. */
final class LegacyUser {
    static final String PASSWORD = "123456";

    private LegacyUser() {
    }

    /** Registers the phone unless the server knows it (captcha and SMS code from the outbox). */
    static void register(String phone) {
        CookieHandler old = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager());
        try {
            TestServer.post("/v2/user/captcha");
            TestServer.post("/v2/user/send_code", "type", "1", "phone", phone, "img_code", TestServer.latestCode(""));
            TestServer.post("/v2/user/register", "phone", phone, "password", PASSWORD, "code", TestServer.latestCode(phone));
        } finally {
            CookieHandler.setDefault(old);
        }
    }

    /** Stores the login reply as the login screen does. */
    static void login(String phone) {
        PrefUtil.putString(context(), "SP_USER_LOGIN", TestServer.post("/v2/user/login", "phone", phone, "password", PASSWORD));
    }

    /** The legacy profile the old screens read (UserDetail). */
    static void legacyStore(String userId, String pmi, String name) {
        context().getSharedPreferences("vbito", Context.MODE_PRIVATE).edit().putString("userID", userId)
                .putString("pmi", pmi).putString("true_name", name).commit();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
