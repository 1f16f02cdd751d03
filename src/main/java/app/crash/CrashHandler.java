package app.crash;

import logging.Logger;

import app.stat.StatEvents;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger LOG = Logger.getLogger(CrashHandler.class.getCanonicalName());

    /**
     * Field initializers run before the constructor body, so this captures whatever handler was
     * installed before this one replaces it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void flushCrashLog() {
        AppBootstrap.flushLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        LOG.log("crash start");

        StatEvents.handleCrashReport();

        LOG.log("crash end");

        flushCrashLog();

        // Restore the previous handler and let it handle the crash (it may end the process, so
        // it runs last)
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        }
    }
}
