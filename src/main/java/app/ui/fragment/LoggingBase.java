/*
 * Base that gives each subclass a logger named for its runtime class.
 */
package app.ui.fragment;

import logging.Logger;

public abstract class LoggingBase {

    private final Logger logger;

    public LoggingBase() {
        this.logger = Logger.getLogger(getClass());
    }

}
