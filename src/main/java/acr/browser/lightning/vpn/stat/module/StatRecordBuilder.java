/*
 * Fluent builder for StatRecord: each setter stores one field and returns the builder for
 * chaining. build() reads the current network type from StatisticsReporter and AppBootstrap's
 * foreground flag, which fills the record's wifi field.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.vpn.util.NetUtil;

import app.crash.AppBootstrap;

public class StatRecordBuilder {
    private String name;
    private String module;
    private long delay;
    private String version;
    private String extra;
    private String mid;

    public static StatRecordBuilder create() {
        return new StatRecordBuilder();
    }

    /**
     * Fields never set stay null, or 0 for delay; each call creates a new record with a fresh
     * unique id, so one builder can produce several records.
     */
    public StatRecord build() {
        NetUtil.NetType netType = StatisticsReporter.getNetType();
        boolean isForeground = AppBootstrap.isForeground();
        return new StatRecord(name, module, version, delay, extra, mid, netType, isForeground);
    }

    public StatRecordBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public StatRecordBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public StatRecordBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public StatRecordBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public StatRecordBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public StatRecordBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

}
