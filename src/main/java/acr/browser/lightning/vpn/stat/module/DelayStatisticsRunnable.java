/*
 * Runs one action through StatisticsCache on the per-module cache file named with the
 * "uninit_delay_" prefix. Write appends the task's payload as one line, Upload deflates that file
 * into a zip and uploads the buffer directory's zips, and Remove deletes the file and a matching
 * .zip. The Context constructor always chooses Write; the other takes the application from
 * BrowserApp.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.BrowserApp;

import android.content.Context;

import com.alibaba.fastjson.JSON;

public class DelayStatisticsRunnable extends ReportTask {

    private final ActionType actionType;

    public DelayStatisticsRunnable(Context context, StatRecord record) {
        super(context, record);
        actionType = ActionType.Write;
    }

    public DelayStatisticsRunnable(ActionType actionType, StatRecord record) {
        super(BrowserApp.Companion.getApp(), record);
        this.actionType = actionType;
    }

    @Override
    public void run() {
        JSON json = buildPayload();
        switch (actionType) {
            case Write:
                if (json != null) {
                    StatisticsCache.appendToCache(getModule(), json.toString(), "uninit_delay_");
                }
                break;
            case Upload:
                StatisticsCache.zipNamedCache(getModule(), "uninit_delay_");
                break;
            case Remove:
                StatisticsCache.deleteCache(getModule(), "uninit_delay_");
                break;
        }
    }

    public enum ActionType {
        Write,
        Upload,
        Remove,
    }
}
