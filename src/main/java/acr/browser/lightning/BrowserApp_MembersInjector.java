/*
 * Holds static setters that fill BrowserApp's injected fields, one setter per field. Each one only
 * assigns its argument, with no check. A null written into one of these lateinit fields later
 * reads as uninitialized and throws at the point of use.
 */
package acr.browser.lightning;

import app.buildinfo.BuildInfo;
import app.proxy.ProxyManager;
import bookmarkdb.BookmarkDatabase;
import io.reactivex.rxjava3.core.Scheduler;
import logging.Logger;
import proxy.ProxyRuleManager;
import utils.ApplicationHelper;
import utils.ProxyUtils;

/**
 * Sets the injected members of {@link BrowserApp}.
 */
public final class BrowserApp_MembersInjector {
    /**
     * The constructor is private because the class only serves as a holder for the static setters.
     */
    private BrowserApp_MembersInjector() {
    }

    public static void injectApplicationHelper(BrowserApp instance, ApplicationHelper applicationHelper) {
        instance.applicationHelper = applicationHelper;
    }

    public static void injectBookmarkRepository(BrowserApp instance, BookmarkDatabase bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    public static void injectDatabaseScheduler(BrowserApp instance, Scheduler databaseScheduler) {
        instance.databaseScheduler = databaseScheduler;
    }

    public static void injectLogger(BrowserApp instance, Logger logger) {
        instance.logger = logger;
    }

    public static void injectBuildInfo(BrowserApp instance, BuildInfo buildInfo) {
        instance.buildInfo = buildInfo;
    }

    public static void injectProxyRuleManager(BrowserApp instance, ProxyRuleManager proxyRuleManager) {
        instance.proxyRuleManager = proxyRuleManager;
    }

    public static void injectProxyUtils(BrowserApp instance, ProxyUtils proxyUtils) {
        instance.proxyUtils = proxyUtils;
    }

    /**
     * The method name and the field name differ here: this setter fills proxyVPNHelper.
     */
    public static void injectProxyStateManager(BrowserApp instance, ProxyManager proxyStateManager) {
        instance.proxyVPNHelper = proxyStateManager;
    }
}
