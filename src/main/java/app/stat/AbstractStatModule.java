/*
 * Base for statistics modules: it holds the current reporter in a volatile field and implements
 * the crash-time flush shared by its subclasses.
 */
package app.stat;

import acr.browser.lightning.vpn.stat.module.StatisticsReporter;

import logging.Logger;

import java.util.concurrent.CountDownLatch;

public abstract class AbstractStatModule implements StatModule {

    protected Logger logger = Logger.getLogger(this.getClass());
    protected volatile StatisticsReporter module;

    private void signalLatch(CountDownLatch latch, StatisticsReporter module) {
        if (module != null) {
            module.flush(latch);
        } else {
            latch.countDown();
        }
    }

    @Override
    public void handleReportOnCrash() {
        CountDownLatch latch = new CountDownLatch(1);

        signalLatch(latch, module);

        try {
            // Waits with no timeout until flush counts the latch down, or returns at once when no
            // reporter was set; an interrupt is logged and ends the wait.
            latch.await();
        } catch (InterruptedException e) {
            logger.error(e.getMessage());
        }

        logger.info("handleReportOnCrash end");
    }

}
