/*
 * Lazily fetches the "accelerator" reporter and forwards events to it, but only after start() has
 * run in a process whose name differs from getPackageName3; until then sendEvent drops every
 * event.
 */
package app.stat;

import acr.browser.lightning.BrowserApp;
import acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService;
import acr.browser.lightning.vpn.stat.module.StatisticsReporter;

import android.text.TextUtils;

import app.crash.AppBootstrap;

import com.alibaba.fastjson.JSONObject;

import statistics.StatisticsManager;

public class AcceleratorManager {
    private static StatisticsReporter accelerator;
    private static int startedPid = -1;

    private static StatisticsReporter getAccelerator() {
        if (accelerator == null) {
            // startedPid stays -1 until start() records this process id, so any call before start,
            // or in the excluded process, gets null and nothing is cached.
            if (startedPid <= 0) {
                return null;
            }
            // Double-checked so that concurrent first calls fetch the reporter only once.
            synchronized (AcceleratorManager.class) {
                if (accelerator == null) {
                    accelerator = StatisticsManager.getInstance().getReporter("accelerator");
                }
            }
        }

        return accelerator;
    }

    //启动
    public static void start() {
        String processName = AppBootstrap.getInstance().getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(AppBootstrap.getInstance().getPackageName3()))
                return;
        }
        startedPid = android.os.Process.myPid();
        StatisticsManager.getInstance().init(BrowserApp.Companion.getContext(), false);
        StatisticsReporter.setServiceClassName(XFreeProxyOnlyService.class.getName());
    }

    public static void sendEvent(String key, JSONObject event) {
        if (getAccelerator() == null)
            return;

        getAccelerator().reportJson(key, event);
    }

}
