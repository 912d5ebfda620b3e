/*
 * Registers one connectivity broadcast receiver per context, reports each change to the caller's
 * listener as a network type, and unregisters the receiver in release. Receivers are kept in a
 * static map keyed by context, so release must get the same context that was given to
 * initNetworkStateListener.
 */
package com.melraren.meeting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a screen when the network changes: netType is -1 for none, else the connected network's
 * ConnectivityManager type (TYPE_MOBILE 0, TYPE_WIFI 1, ...).
 */
public class NetworkUtil {
    private static final int NETWORK_NONE = -1;
    /**
     * Keeps each context referenced until release removes it.
     */
    private static final Map<Context, BroadcastReceiver> receivers = new HashMap<>();

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }

    public static void initNetworkStateListener(Context context, final NetChangeListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A connected wifi network gives 1; no active network, or one that is not
                // connected, gives -1, which isNetConnect reads as offline.
                listener.onChangeListener(info != null && info.isConnected() ? info.getType() : NETWORK_NONE);
            }
        };
        // A second call for the same context replaces the map entry, so release afterwards
        // unregisters only the newest receiver.
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void release(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static boolean isNetConnect(int netType) {
        return netType != NETWORK_NONE;
    }
}
