package com.melraren.meeting.ui.activity;

import android.content.Context;

import com.melraren.meeting.TestServer;
import com.melraren.meeting.utils.PrefUtil;

import org.robolectric.RuntimeEnvironment;

/** Accounts for the legacy screens' tests: a stored login and the legacy "vbito" profile. */
final class LegacyUser {
    static final String PASSWORD = "123456";

    private LegacyUser() {
    }

    private static String account;

    /** An account of this test run, registered on first use. */
    static String account() {
        if (account == null) {
            account = LoginTestBase.newPhone();
            LoginTestBase.register(account, PASSWORD);
        }
        return account;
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
