package acr.browser.lightning.settings.fragment;

import app.bookmark.BookmarkRepository;
import android.app.Application;
import importer.NetscapeBookmarkFormatImporter;
import importer.LegacyBookmarkImporter;
import io.reactivex.rxjava3.core.Scheduler;
import logging.Logger;

/**
 * Sets the injected members of {@link BookmarkSettingsFragment}.
 */
public final class BookmarkSettingsFragment_MembersInjector {
    private BookmarkSettingsFragment_MembersInjector() {
    }

    public static void injectBookmarkRepository(BookmarkSettingsFragment instance, BookmarkRepository bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    public static void injectApplication(BookmarkSettingsFragment instance, Application application) {
        instance.application = application;
    }

    public static void injectNetscapeBookmarkFormatImporter(BookmarkSettingsFragment instance, NetscapeBookmarkFormatImporter netscapeBookmarkFormatImporter) {
        instance.netscapeBookmarkFormatImporter = netscapeBookmarkFormatImporter;
    }

    public static void injectLegacyBookmarkImporter(BookmarkSettingsFragment instance, LegacyBookmarkImporter legacyBookmarkImporter) {
        instance.legacyBookmarkImporter = legacyBookmarkImporter;
    }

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
