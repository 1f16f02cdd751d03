package statistics;

import acr.browser.lightning.vpn.stat.module.StatisticsCache;
import acr.browser.lightning.vpn.stat.module.StatisticsReporter;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reporters by product id. init turns the stat cache on; refresh queues a cache upload on
 * every reporter.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final Map<String, StatisticsReporter> reporters = new ConcurrentHashMap<>();
    private Context context;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean mainProcess) {
        this.context = context.getApplicationContext();
        StatisticsCache.init();
    }

    public StatisticsReporter createReporter(String productId, Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        StatisticsReporter reporter = new StatisticsReporter(productId, context);
        reporters.put(productId, reporter);
        return reporter;
    }

    public StatisticsReporter getReporter(String productId) {
        StatisticsReporter reporter = reporters.get(productId);
        if (reporter == null && context != null) {
            reporter = createReporter(productId, context);
        }
        return reporter;
    }

    public void refresh() {
        for (StatisticsReporter reporter : reporters.values()) {
            reporter.uploadCache();
        }
    }
}
