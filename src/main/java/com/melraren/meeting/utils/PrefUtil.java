/*
 * Wraps one private preferences file named "meeting"; each call opens it through the given
 * context, and each write is committed right away on the calling thread.
 */
package com.melraren.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings and session, all in one preferences file. */
public class PrefUtil {
    private static final String NAME = "meeting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and its boolean result is dropped, so callers never learn
        // whether the write succeeded.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** Removes every key. */
    public static void clear(Context context) {
        // Clears the whole file, including keys written directly through SharedPreferences rather
        // than this class.
        prefs(context).edit().clear().commit();
    }
}
