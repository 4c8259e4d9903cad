package com.telnetor.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network connection for the screens that upload: their listeners hear when it
 * comes or goes, refresh() reads it again, and the uploads in flight can be checked (isIdle) or
 * cancelled.
 */
public class AuthStateManager {

    public interface AuthStateListener {
        void onAuthChanged();
    }

    private static final List<AuthStateListener> listeners = new ArrayList<>();
    /** The connection as last read; null until read, or after clear(). */
    private static Boolean connected;
    private static BroadcastReceiver receiver;

    public static void addListener(AuthStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refresh();
                }
            };
            BaseApplication.getInstance().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void register(AuthStateListener listener) {
        addListener(listener);
    }

    public static void removeListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public static void unregister(AuthStateListener listener) {
        removeListener(listener);
    }

    public static void unregisterListener(AuthStateListener listener) {
        removeListener(listener);
    }

    public static void cancel(AuthStateListener listener) {
        removeListener(listener);
    }

    /**
     * Reads the connection again; the listeners hear of it when it differs from the last reading.
     */
    public static void refresh() {
        boolean now = NetworkUtils.isConnected(BaseApplication.getInstance());
        boolean changed = connected != null && connected != now;
        connected = now;
        if (changed) {
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthChanged();
            }
        }
    }

    public static void refreshState() {
        refresh();
    }

    /** Forgets the last reading, so that the next refresh starts afresh. */
    public static void clear() {
        connected = null;
    }

    /** True when no upload is in flight. */
    public static boolean isIdle() {
        return UploadClient.getInstance().isIdle();
    }

    public static void cancelAllRequests() {
        UploadClient.getInstance().cancelAll();
    }
}
