/*
 * Static setters that fill the four injected fields of PrivacySettingsFragment: the history store,
 * the preferences and two schedulers. Each writes its argument straight into the field.
 */
package acr.browser.lightning.settings.fragment;

import historydb.HistoryDatabase;
import preference.UserPreferences;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * Sets the injected members of {@link PrivacySettingsFragment}.
 */
public final class PrivacySettingsFragment_MembersInjector {
    private PrivacySettingsFragment_MembersInjector() {
    }

    public static void injectHistoryRepository(PrivacySettingsFragment instance, HistoryDatabase historyRepository) {
        instance.historyRepository = historyRepository;
    }

    public static void injectUserPreferences(PrivacySettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * This and the next setter take the same Scheduler type. The caller decides which instance
     * becomes the database scheduler and which the main one.
     */
    public static void injectDatabaseScheduler(PrivacySettingsFragment instance, Scheduler databaseScheduler) {
        instance.databaseScheduler = databaseScheduler;
    }

    public static void injectMainScheduler(PrivacySettingsFragment instance, Scheduler mainScheduler) {
        instance.mainScheduler = mainScheduler;
    }
}
