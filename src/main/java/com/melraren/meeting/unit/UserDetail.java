/*
 * Each getUser call builds a fresh object from the prefs file, and saveUser2 writes one back. The
 * object keeps no link to the file, so setters change nothing stored until saveUser2 runs.
 */
package com.melraren.meeting.unit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The legacy user profile, kept in the prefs file "vbito" (the keys SetActivity clears on
 * sign-out). Unset values read as "".
 */
public class UserDetail {
    private static final String PREFS = "vbito";
    /**
     * Defaults of "" mean a getter on an object not loaded from prefs returns "" instead of null.
     */
    private String userID = "";
    private String pmi = "";
    private String zoom_token = "";
    private String true_name = "";
    private String email_name = "";

    public static UserDetail getUser(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserDetail user = new UserDetail();
        user.userID = sp.getString("userID", "");
        user.pmi = sp.getString("pmi", "");
        user.zoom_token = sp.getString("zoom_token", "");
        user.true_name = sp.getString("true_name", "");
        user.email_name = sp.getString("email_name", "");
        return user;
    }

    /** Saves the four values a server reply gives; the stored e-mail name stays. */
    public static void saveUser2(Context context, UserDetail user) {
        // commit writes synchronously on the calling thread, and its result is ignored. A null
        // field removes its key, which then reads back as "".
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("userID", user.userID)
                .putString("pmi", user.pmi)
                .putString("zoom_token", user.zoom_token)
                .putString("true_name", user.true_name)
                .commit();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPmi() {
        return pmi;
    }

    public void setPmi(String pmi) {
        this.pmi = pmi;
    }

    public String getZoom_token() {
        return zoom_token;
    }

    public void setZoom_token(String zoom_token) {
        this.zoom_token = zoom_token;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getEmail_name() {
        return email_name;
    }
}
