/*
 * Stand-in for the meeting SDK (com.zipow.videobox.ptapp.PTUI): keeps the app-side listeners and
 * tells them, on the main thread, of call state and call-out changes.
 */
package com.zipow.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PTUI {
    /** Event id of a call state change; the handle is the new state. */
    public static final int PT_EVENT_CALL_STATUS_CHANGED = 22;

    public interface IPTUIListener {
        void onPTAppEvent(int eventId, long handle);

        void onDataNetworkStatusChanged(boolean on);
    }

    public interface IConfFailListener {
        void onConfFail(int reason, int errorCode);
    }

    public interface IJoinConfMeetingStatusListener {
        void onJoinConfMeetingStatus(boolean canJoin, boolean isNeedScreenName);
    }

    public interface IInviteByCallOutListener {
        void onCallOutStatusChanged(int status);
    }

    public interface ICallMeListener {
        void onCallMeStatusChanged(int status);
    }

    private static PTUI instance;
    private final List<IPTUIListener> mPTUIListeners = new ArrayList<>();
    private final List<IInviteByCallOutListener> mCallOutListeners = new ArrayList<>();
    private final List<ICallMeListener> mCallMeListeners = new ArrayList<>();

    public static synchronized PTUI getInstance() {
        if (instance == null) {
            instance = new PTUI();
        }
        return instance;
    }

    public void addPTUIListener(IPTUIListener l) {
        mPTUIListeners.add(l);
    }

    /** The stand-in's meetings neither fail to connect nor ask before joining: nothing to tell these. */
    public void addConfFailListener(IConfFailListener l) {
    }

    public void addJoinConfMeetingStatusListener(IJoinConfMeetingStatusListener l) {
    }

    public void addInviteByCallOutListener(IInviteByCallOutListener l) {
        mCallOutListeners.add(l);
    }

    public void addCallMeListener(ICallMeListener l) {
        mCallMeListeners.add(l);
    }

    public void dispatchPTAppEvent(final int eventId, final long handle) {
        post(() -> {
            for (IPTUIListener l : mPTUIListeners) {
                l.onPTAppEvent(eventId, handle);
            }
        });
    }

    public void dispatchCallOutStatusChanged(final int status) {
        post(() -> {
            for (IInviteByCallOutListener l : mCallOutListeners) {
                l.onCallOutStatusChanged(status);
            }
        });
    }

    public void dispatchCallMeStatusChanged(final int status) {
        post(() -> {
            for (ICallMeListener l : mCallMeListeners) {
                l.onCallMeStatusChanged(status);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
