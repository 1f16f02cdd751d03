/*
 * Static setter that fills userPreferences, the only injected field of AdvancedSettingsFragment,
 * by assigning the value it is given.
 */
package acr.browser.lightning.settings.fragment;

import preference.UserPreferences;

/**
 * Sets the injected members of {@link AdvancedSettingsFragment}.
 */
public final class AdvancedSettingsFragment_MembersInjector {
    private AdvancedSettingsFragment_MembersInjector() {
    }

    public static void injectUserPreferences(AdvancedSettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
