/*
 * Holds one statistics event's fields and stamps each instance with an id from nextUniqueId at
 * construction.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.vpn.util.NetUtil;

import app.util2.Clock;

class StatRecord {
    protected String name;

    protected String module;

    protected String version;

    protected long delay;

    protected String extra;

    protected NetUtil.NetType netType;

    protected boolean wifi;

    protected String mid;

    private static long lastUniqueId = 0;

    /**
     * Returns the current Clock time unless it is not above the last id, in which case it returns
     * last + 1, so ids strictly increase even within one tick or when the clock goes back: last
     * 100 and now 100 gives 101, and a second call at 100 gives 102. Locking on ReportTask.class
     * serialises every caller, including zipBufferCache, which puts these ids in zip names.
     */
    public static long nextUniqueId() {
        synchronized (ReportTask.class) {
            long now = Clock.currentTime();
            if (now <= lastUniqueId) {
                now = lastUniqueId + 1;
            }
            lastUniqueId = now;
            return lastUniqueId;
        }
    }

    private final long uniqueId;

    public StatRecord(String name, String module, String version, long delay, String extra, String mid,
                      NetUtil.NetType netType, boolean isWifiOn) {
        this.name = name;
        this.module = module;
        this.version = version;
        this.delay = delay;
        this.extra = extra;
        this.netType = netType;
        this.wifi = isWifiOn;
        this.mid = mid;
        this.uniqueId = nextUniqueId();
    }

    public long getUniqueId() {
        return uniqueId;
    }
}
