package app.di4;

import io.reactivex.rxjava3.core.t_2;

import bookmark.BookmarkRepository;

import settings.SettingsStore;

import preference.UserPreferences;

import j8.a_2;

/**
 * Each method assigns one field directly with no null check, so the order of calls does not
 * matter.
 */
public final class FragmentMembersInjector implements a_2<Consumer> {
    public static void injectBookmarkRepository(Consumer instance, BookmarkRepository bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    /**
     * The three schedulers share type t_2, so the compiler cannot catch one being passed in place
     * of another.
     */
    public static void injectIoScheduler(Consumer instance, t_2 ioScheduler) {
        instance.ioScheduler = ioScheduler;
    }

    public static void injectSettingsStore(Consumer instance, SettingsStore settingsStore) {
        instance.settingsStore = settingsStore;
    }

    public static void injectMainScheduler(Consumer instance, t_2 mainScheduler) {
        instance.mainScheduler = mainScheduler;
    }

    public static void injectComputationScheduler(Consumer instance, t_2 computationScheduler) {
        instance.computationScheduler = computationScheduler;
    }

    public static void injectServiceRepository(Consumer instance, ServiceRepository serviceRepository) {
        instance.serviceRepository = serviceRepository;
    }

    public static void injectUserPreferences(Consumer instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
