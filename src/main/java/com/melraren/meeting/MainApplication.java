package com.melraren.meeting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.unit.HJAppConfig;
import com.melraren.meeting.utils.UserInfoManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.gardetor.mylibrary.VSDKInitializeListener;
import cn.gardetor.mylibrary.VideoError;
import cn.gardetor.mylibrary.VideoSDK;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The application: the app-wide context, the shared HTTP client (with the session cookie the
 * captcha needs), the video SDK set-up and the activities other screens close by name.
 */
public class MainApplication extends Application {
    public static Context mContext;
    private static final Map<String, Activity> destroyMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build());
    }

    public static Context getContext() {
        return mContext;
    }

    /** Starts initializing the video SDK; nothing happens when it is initialized already. */
    public static void initVideoSDK(String key, String secret, String domain) {
        if (VideoSDK.getInstance().isInitialized()) {
            return;
        }
        VideoSDK.getInstance().initialize(mContext, key, secret, domain, new VSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                HJAppConfig.ERRORS = errorCode == VideoError.VIDEO_ERROR_SUCCESS ? "" : "(" + errorCode + ")";
            }
        });
    }

    /** A new map with the login token, the parameters the meeting start request sends. */
    public static Map<String, String> getUserParams() {
        Map<String, String> params = new HashMap<>();
        LoginResponse.ResBean login = UserInfoManager.getLoginInfo(mContext);
        params.put("token", login == null ? "" : login.getToken());
        return params;
    }

    public static void addDestoryActivity(Activity activity, String name) {
        destroyMap.put(name, activity);
    }

    /** Finishes the activity registered under this name, if any. */
    public static void destroyActivity(String name) {
        Activity activity = destroyMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Keeps cookies in memory for the app's lifetime, replacing those of the same name. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    if (cookies.get(i).name().equals(cookie.name()) && cookies.get(i).domain().equals(cookie.domain())) {
                        cookies.remove(i);
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies) {
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
