/*
 * Contract for statistics back ends: key/value reports, JSON events and crash-time handling,
 * pluggable as a component.
 */
package app.stat;

import app.component.Component;

import com.alibaba.fastjson.JSONObject;

import crashreport.CrashReportHandler;

public interface StatModule extends Component, CrashReportHandler {
    void reportKeyValue(String key, String value);

    void reportEvent(String key, JSONObject value);

    void handleReportOnCrash();
}
