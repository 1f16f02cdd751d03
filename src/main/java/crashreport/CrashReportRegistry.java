/*
 * Keeps crash handlers in a static copy-on-write list, so handleCrash can iterate while other
 * threads register handlers.
 */
package crashreport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers to flush when the app crashes.
 */
public class CrashReportRegistry {
    private static final List<CrashReportHandler> handlers = new CopyOnWriteArrayList<>();

    public static void register(CrashReportHandler handler) {
        // Nulls and handlers already present are ignored, so each handler runs once per crash.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregister() {
        handlers.clear();
    }

    public static void handleCrash() {
        for (CrashReportHandler handler : handlers) {
            handler.handleReportOnCrash();
        }
    }
}
