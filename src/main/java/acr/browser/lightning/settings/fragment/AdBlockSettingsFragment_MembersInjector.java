/*
 * Static setters that fill the four injected fields of AdBlockSettingsFragment. Each assigns its
 * argument as given, with no check, and the private constructor keeps the class from being
 * instantiated.
 */
package acr.browser.lightning.settings.fragment;

import preference.UserPreferences;
import io.reactivex.rxjava3.core.Scheduler;
import adblock.BloomFilterAdBlocker;

/**
 * Sets the injected members of {@link AdBlockSettingsFragment}.
 */
public final class AdBlockSettingsFragment_MembersInjector {
    private AdBlockSettingsFragment_MembersInjector() {
    }

    public static void injectUserPreferences(AdBlockSettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * Both scheduler setters take the plain Scheduler type, so nothing here tells main from disk;
     * the caller must pass the right one to each.
     */
    public static void injectMainScheduler(AdBlockSettingsFragment instance, Scheduler mainScheduler) {
        instance.mainScheduler = mainScheduler;
    }

    public static void injectDiskScheduler(AdBlockSettingsFragment instance, Scheduler diskScheduler) {
        instance.diskScheduler = diskScheduler;
    }

    public static void injectBloomFilterAdBlocker(AdBlockSettingsFragment instance, BloomFilterAdBlocker bloomFilterAdBlocker) {
        instance.bloomFilterAdBlocker = bloomFilterAdBlocker;
    }
}
