/*
 * Three thin wrappers over Context.startActivity, differing only in the extras they put on the
 * explicit Intent.
 */
package com.melraren.meeting.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts screens; startIntentActivity hands a web page's title and url in the extras "title" and "url". */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        // No new-task flag is set, so the context passed in should be an Activity.
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithExtra(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Every entry of the bundle is copied into the intent's extras.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startIntentActivity(Context context, String title, String url, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
