/*
 * getToken builds a header and a payload, signs them with HMAC-SHA256 and joins the three parts
 * with dots. getAccount and getPassword decode only the middle part. changePwd combines both of
 * these to re-sign the stored token.
 */
package com.melraren.meeting.utils;

import android.util.Base64;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.response.AppInitResponse;

import org.json.JSONObject;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * JWTs (HS256, base64url without padding) holding the claims "account" and "password", as the
 * server's start-link user_token; claims are read without checking the signature. The app's own
 * token (SP_TOKEN) is signed with the app-init secret, or the package name before init.
 */
public class JwtUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * URL_SAFE swaps + and / for - and _, NO_PADDING drops '=', and NO_WRAP keeps the result on
     * one line, as a JWT needs.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String getToken(String account, String password) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("account", account);
            payload.put("password", password);
            // Seconds since the epoch, so tokens made in different seconds differ even for the
            // same account and password.
            payload.put("iat", System.currentTimeMillis() / 1000);
            String content = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(payload.toString());
            AppInitResponse.ResBean appInit = UserInfoManager.getAppInit(MainApplication.mContext);
            // The key is chosen on every call, so tokens made before and after app init are signed
            // with different keys.
            String key = appInit != null ? appInit.getSecret() : MainApplication.mContext.getPackageName();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            return content + "." + Base64.encodeToString(mac.doFinal(content.getBytes(UTF8)), FLAGS);
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            // Any failure, such as a JSON or crypto error, is logged and gives an empty token.
            return "";
        }
    }

    public static String getAccount(String token) {
        return claim(token, "account");
    }

    public static String getPassword(String token) {
        return claim(token, "password");
    }

    /** Rebuilds the stored SP_TOKEN with the new password. */
    public static void changePwd(String newPwd) {
        String old = PrefUtil.getString(MainApplication.mContext, "SP_TOKEN", "");
        // Keeps the stored token's account, takes the new password and a fresh iat. An empty or
        // unreadable stored token yields an empty account.
        PrefUtil.putString(MainApplication.mContext, "SP_TOKEN", getToken(getAccount(old), newPwd));
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), FLAGS);
    }

    private static String claim(String token, String name) {
        try {
            // split takes a regex, hence the escaped dot. A null token, a token with no dot, or
            // bad base64 throws here and ends in the catch.
            String payload = new String(Base64.decode(token.split("\\.")[1], FLAGS), UTF8);
            // optString gives an empty string when the claim is absent.
            return new JSONObject(payload).optString(name);
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            return "";
        }
    }
}
