/*
 * Reports the app's distribution channel from the manifest meta-data, computing it once and
 * caching it in the singleton.
 */
package channel;

import acr.browser.lightning.BrowserApp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the manifest meta-data "CHANNEL", else "official".
 */
public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();
    private String channel;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls compute the value once; the result, including
     * the fallback, is never recomputed.
     */
    public synchronized String getChannel() {
        if (channel == null) {
            String value = null;
            try {
                Context context = BrowserApp.Companion.getAppContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    value = info.metaData.getString("CHANNEL");
                }
            } catch (Exception e) {
                // no meta-data
            }
            // Missing meta-data, an absent or non-string CHANNEL key, an empty value or any
            // exception all give "official"; for example, CHANNEL="" yields "official".
            channel = value == null || value.isEmpty() ? "official" : value;
        }
        return channel;
    }
}
