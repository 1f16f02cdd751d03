/*
 * Classifies the active network and reports connectivity changes to listeners. getNetworkType
 * reads the system ConnectivityManager and maps its type to NetworkType, and getNetType and
 * isWifiConnected build on it. Registration keeps one broadcast receiver per Context in a static
 * map, so each register must be matched by an unregister with the same Context to detach the
 * receiver and drop the map's references.
 */
package com.google.android.exoplayer2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Network type for the player's status bar and the Wi-Fi check before downloads.
 */
public class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onConnected(NetworkType networkType, String type);

        void onDisconnected();
    }

    private static final Map<Context, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // count as offline.
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            // Every other connected type, not only cellular, is reported as mobile.
            default:
                return NetworkType.NETWORK_MOBILE;
        }
    }

    public static String getNetType(NetworkType type) {
        switch (type) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_ETHERNET:
                return "ETHERNET";
            case NETWORK_MOBILE:
                return "MOBILE";
            // NETWORK_NO falls here and gives "OFFLINE".
            default:
                return "OFFLINE";
        }
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == NetworkType.NETWORK_WIFI;
    }

    public static void registerNetworkStatusChangedListener(Context context, final OnNetworkStatusChangedListener listener) {
        // Removing any earlier receiver first keeps at most one receiver per Context, so
        // registering twice for the same Context replaces the first listener.
        unregisterNetworkStatusChangedListener(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The type is re-read from the system on each broadcast rather than taken from the
                // intent.
                NetworkType type = getNetworkType(c);
                if (type == NetworkType.NETWORK_NO) {
                    listener.onDisconnected();
                } else {
                    listener.onConnected(type, getNetType(type));
                }
            }
        };
        RECEIVERS.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterNetworkStatusChangedListener(Context context) {
        BroadcastReceiver receiver = RECEIVERS.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
