/*
 * Stand-in for the meeting SDK (com.zipow.videobox.VideoBoxApplication): the SDK's view of the
 * app process, made by ZoomSDK.initialize around the application context. Meetings run in this
 * process (the PT app); there is no separate conference process.
 */
package com.zipow.videobox;

import android.content.Context;
import android.content.ContextWrapper;

public class VideoBoxApplication extends ContextWrapper {
    private static VideoBoxApplication instance;

    private VideoBoxApplication(Context base) {
        super(base);
    }

    public static void create(Context context) {
        instance = new VideoBoxApplication(context.getApplicationContext());
    }

    public static VideoBoxApplication getInstance() {
        return instance;
    }

    public boolean isPTApp() {
        return true;
    }

    public boolean isConfApp() {
        return false;
    }

    /** The running meeting, or null when there is none. */
    public IConfService getConfService() {
        return JoinByURLActivity.sMeeting;
    }

    /** Only a conference process reaches the PT app through this; the stand-in has none. */
    public IPTService getPTService() {
        return null;
    }
}
