/*
 * Strings and colors are read through the static MainApplication.mContext, so those two methods
 * take no context argument. The screen size comes in pixels from the given context's display
 * metrics.
 */
package com.melraren.meeting.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.melraren.meeting.MainApplication;

/** Resources of the app context and the screen size. */
public class CommonUtil {

    public static String getString(int resId) {
        return MainApplication.mContext.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MainApplication.mContext, resId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
