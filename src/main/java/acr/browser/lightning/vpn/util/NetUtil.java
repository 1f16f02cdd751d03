/*
 * Static helpers that query the app-wide ConnectivityManager, obtained through
 * BrowserApp.Companion.getApp(), about the active network, with no cached state between calls.
 * getNetType sorts the active connection into none, Wi-Fi, 2G, 3G, 4G or unknown.
 * getActiveNetworkType returns the raw type constant. hasVpnTransport checks the active network's
 * capabilities for VPN transport. isNetworkAvailable and isNetworkAvailableNotifying report
 * whether a network is available, the latter optionally showing a short toast.
 */
package acr.browser.lightning.vpn.util;

import acr.browser.lightning.AppStrings;
import acr.browser.lightning.BrowserApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import app.util2.StringLookup;

import logging.Logger;

/**
 * 网络工具类
 */
public class NetUtil {

    private static final Logger logger = Logger.getLogger(NetUtil.class);

    /**
     * 网络状态
     */
    public enum NetType {
        NET_TYPE_NO,      /** 无网络 */
        NET_TYPE_2G,      /** 2G网络 */
        NET_TYPE_3G,      /** 3G网络 */
        NET_TYPE_4G,      /** 4G网络 */
        NET_TYPE_WIFI,    /** wifi网络 */
        NET_TYPE_UNKNOWN  /** 未知网络 */
    }

    /**
     * 获取当前网络状态
     *
     * @return 参考 NetType 定义
     */
    public static NetType getNetType() {
        // Stays NET_TYPE_NO when the service is missing, when there is no active network, when it
        // is not connected, or when an exception is thrown before any branch assigns a value.
        NetType netType = NetType.NET_TYPE_NO;
        try {
            ConnectivityManager cm = (ConnectivityManager) BrowserApp.Companion.getApp()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return netType;
            }

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return netType;
            }

            int nType = ni.getType();
            // Wi-Fi is recognised by type alone. Only mobile networks are split further by their
            // radio subtype.
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.NET_TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // For example, NETWORK_TYPE_HSPAP gives NET_TYPE_3G and NETWORK_TYPE_LTE gives
                // NET_TYPE_4G. Any subtype not listed here falls to default and gives
                // NET_TYPE_UNKNOWN.
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = NetType.NET_TYPE_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = NetType.NET_TYPE_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = NetType.NET_TYPE_4G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        netType = NetType.NET_TYPE_UNKNOWN;
                        break;
                }
            } else {
                // Connected types that are neither Wi-Fi nor mobile, such as ethernet, are
                // reported as unknown rather than none.
                netType = NetType.NET_TYPE_UNKNOWN;
            }
        } catch (Exception e) {
            // The error is logged and not rethrown, so callers always get a value.
            logger.error(Logger.getStackTrace(e));
        }
        return netType;
    }


    /**
     * 获取当前激活的网络是类型
     *  <ul>
     *  <li>-1:无网络
     *  <li>0:移动网络
     *  <li>1:WIFI网络
     *  </ul>
     */
    public static int getActiveNetworkType() {
        // Returns the type constant of the active network when it is connected. Stays -1 when
        // nothing is connected or the service is missing.
        int type = -1;

        ConnectivityManager cm = (ConnectivityManager)BrowserApp.Companion.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = (cm != null) ? cm.getActiveNetworkInfo() : null;
        if (net != null && net.isConnected()) {
            // This is the raw getType value, so constants other than mobile (0) and Wi-Fi (1),
            // such as ethernet, also pass through.
            type = net.getType();
        }
        return type;
    }

    /**
     * Returns false on API levels below 23. It also returns false when any call in the try block
     * throws, for example when there is no active network and the capabilities lookup yields null.
     */
    public static Boolean hasVpnTransport() {
        boolean vpnTransport = false;
        ConnectivityManager cm = (ConnectivityManager) BrowserApp.Companion.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork and NetworkCapabilities lookup by Network need API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                vpnTransport = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vpnTransport;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // Same check with the toast suppressed.
        return isNetworkAvailableNotifying(false);
    }

    /**
     * 判断网络是否可用，如果不可用则提示用户
     */
    public static boolean isNetworkAvailableNotifying(boolean show) {
        NetworkInfo mNetworkInfo = ((ConnectivityManager) BrowserApp.Companion.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // This tests isAvailable, not isConnected. A network that is available but not yet
        // connected counts here even though getNetType would report NET_TYPE_NO.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return true;
        }

        if (show) {
            // The message comes from StringLookup using AppStrings.net_fail and is shown with the
            // application context, so no Activity is needed.
            Toast.makeText(BrowserApp.Companion.getApp(), StringLookup.getString(AppStrings.net_fail), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
