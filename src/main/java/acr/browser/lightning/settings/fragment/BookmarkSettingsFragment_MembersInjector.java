/*
 * Static setters, one for each injected field of BookmarkSettingsFragment. Each one assigns its
 * argument unchecked, and the class is never instantiated.
 */
package acr.browser.lightning.settings.fragment;

import bookmarkdb.BookmarkDatabase;
import android.app.Application;
import importer.HtmlParser;
import importer.JsonParser;
import io.reactivex.rxjava3.core.Scheduler;
import logging.Logger;

/**
 * Sets the injected members of {@link BookmarkSettingsFragment}.
 */
public final class BookmarkSettingsFragment_MembersInjector {
    private BookmarkSettingsFragment_MembersInjector() {
    }

    public static void injectBookmarkRepository(BookmarkSettingsFragment instance, BookmarkDatabase bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    public static void injectApplication(BookmarkSettingsFragment instance, Application application) {
        instance.application = application;
    }

    /**
     * The HtmlParser goes into the field that the fragment names netscapeBookmarkFormatImporter.
     */
    public static void injectNetscapeBookmarkFormatImporter(BookmarkSettingsFragment instance, HtmlParser netscapeBookmarkFormatImporter) {
        instance.netscapeBookmarkFormatImporter = netscapeBookmarkFormatImporter;
    }

    /**
     * The JsonParser goes into the field that the fragment names legacyBookmarkImporter.
     */
    public static void injectLegacyBookmarkImporter(BookmarkSettingsFragment instance, JsonParser legacyBookmarkImporter) {
        instance.legacyBookmarkImporter = legacyBookmarkImporter;
    }

    /**
     * This setter and the next both take a plain Scheduler. Each writes only its own field, so the
     * caller must pass the database scheduler here and the main one below.
     */
    public static void injectDatabaseScheduler(BookmarkSettingsFragment instance, Scheduler databaseScheduler) {
        instance.databaseScheduler = databaseScheduler;
    }

    public static void injectMainScheduler(BookmarkSettingsFragment instance, Scheduler mainScheduler) {
        instance.mainScheduler = mainScheduler;
    }

    public static void injectLogger(BookmarkSettingsFragment instance, Logger logger) {
        instance.logger = logger;
    }
}
