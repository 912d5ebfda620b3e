/*
 * Rebuilds cached server responses from JSON strings read through PrefUtil under four fixed keys,
 * one key per method, and hands back only the inner res object. Each method parses with a fresh
 * Gson instance and returns null when the parsed wrapper is null.
 */
package com.melraren.meeting.utils;

import android.content.Context;

import com.melraren.meeting.response.AboutUsResponse;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.google.gson.Gson;

public class UserInfoManager {

    /**
     * When nothing is stored, the empty-string default makes Gson return null, so the caller gets
     * null. Malformed JSON instead throws a JsonSyntaxException out of this method.
     */
    public static LoginResponse.ResBean getLoginInfo(Context context) {
        String result = PrefUtil.getString(context, "SP_USER_LOGIN", "");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(result, LoginResponse.class);
        // A non-null wrapper can still yield null here if the stored JSON had no res field.
        if(loginResponse != null) {
            return loginResponse.getRes();
        }
        return null;
    }

    public static PersonalCenterResponse.ResBean getPersonalInfo(Context context) {
        String result = PrefUtil.getString(context, "SP_PERSONAL_CENTER", "");
        Gson gson = new Gson();
        PersonalCenterResponse personalCenterResponse = gson.fromJson(result, PersonalCenterResponse.class);
        if(personalCenterResponse != null) {
            return personalCenterResponse.getRes();
        }
        return null;
    }

    public static AboutUsResponse.ResBean getAboutUs(Context context) {
        String result = PrefUtil.getString(context, "SP_ABOUT_US", "");
        Gson gson = new Gson();
        AboutUsResponse aboutUsResponse = gson.fromJson(result, AboutUsResponse.class);
        if(aboutUsResponse != null) {
            return aboutUsResponse.getRes();
        }
        return null;
    }

    public static AppInitResponse.ResBean getAppInit(Context context) {
        String result = PrefUtil.getString(context, "SP_APPINIT", "");
        Gson gson = new Gson();
        AppInitResponse appInitResponse = gson.fromJson(result, AppInitResponse.class);
        if(appInitResponse != null) {
            return appInitResponse.getRes();
        }
        return null;
    }
}
