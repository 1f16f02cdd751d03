package util;

import acr.browser.lightning.BrowserApp;

public class StoragePaths {
    /**
     * The app's cache folder, ending in '/'.
     */
    public static String getCacheFolder() {
        return BrowserApp.Companion.getAppContext().getCacheDir().getAbsolutePath() + "/";
    }
}
