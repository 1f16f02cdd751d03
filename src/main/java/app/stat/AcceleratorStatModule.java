/*
 * Default StatModule that reports through its own "accelerator" reporter with delayed sends;
 * building one registers it as a crash handler and asks the VPN manager to run
 * StatEvents.refreshAccelerator once ready.
 */
package app.stat;

import acr.browser.lightning.BrowserApp;

import android.content.Context;

import app.crash.AppBootstrap;

import com.alibaba.fastjson.JSONObject;

import crashreport.CrashReportRegistry;

import statistics.StatisticsManager;

class AcceleratorStatModule extends AbstractStatModule {
    public AcceleratorStatModule() {
        module = StatisticsManager.getInstance().createReporter("accelerator",
                BrowserApp.Companion.getContext());
        CrashReportRegistry.register(this);
        AppBootstrap.getInstance().getVpnManager().whenReady(StatEvents::refreshAccelerator);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void reportKeyValue(String key, String value) {
        logger.info("key: " + key + " value: " + value);
        module.reportDelayed(key, value);
    }

    @Override
    public void reportEvent(String s, JSONObject jsonObject) {
        logger.info("key: " + s + " value: " + (jsonObject != null ? jsonObject.toJSONString() : ""));
        // A null event is logged and reported as an empty string rather than skipped.
        module.reportDelayed(s, jsonObject != null ? jsonObject.toJSONString() : "");
    }

    @Override
    public void onDestroy() {

    }
}
