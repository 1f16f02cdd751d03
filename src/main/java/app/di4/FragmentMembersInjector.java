/*
 * Static setters that write dependencies straight into a SuggestionsAdapter's fields, one field
 * per method, with no checks. Calling one again overwrites the earlier value, and each setter
 * touches a separate field, so they can run in any order. Parameter names do not always match
 * their types: settingsStore takes a HistoryDatabase and serviceRepository a SearchEngineProvider.
 */
package app.di4;

import io.reactivex.rxjava3.core.Scheduler;

import bookmarkdb.BookmarkDatabase;

import historydb.HistoryDatabase;

import preference.UserPreferences;

import suggestions.SearchEngineProvider;

import suggestions.SuggestionsAdapter;

public final class FragmentMembersInjector {
    /**
     * SuggestionsAdapter is in another package, so these fields have to be public for the direct
     * writes to compile.
     */
    public static void injectBookmarkRepository(SuggestionsAdapter instance, BookmarkDatabase bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    /**
     * The three schedulers share type Scheduler, so the compiler cannot catch one being passed in place
     * of another.
     */
    public static void injectIoScheduler(SuggestionsAdapter instance, Scheduler ioScheduler) {
        instance.ioScheduler = ioScheduler;
    }

    public static void injectSettingsStore(SuggestionsAdapter instance, HistoryDatabase settingsStore) {
        instance.settingsStore = settingsStore;
    }

    public static void injectMainScheduler(SuggestionsAdapter instance, Scheduler mainScheduler) {
        instance.mainScheduler = mainScheduler;
    }

    public static void injectComputationScheduler(SuggestionsAdapter instance, Scheduler computationScheduler) {
        instance.computationScheduler = computationScheduler;
    }

    public static void injectServiceRepository(SuggestionsAdapter instance, SearchEngineProvider serviceRepository) {
        instance.serviceRepository = serviceRepository;
    }

    public static void injectUserPreferences(SuggestionsAdapter instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
