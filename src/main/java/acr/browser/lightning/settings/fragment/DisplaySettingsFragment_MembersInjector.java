/*
 * Static setter that fills userPreferences, the only injected field of DisplaySettingsFragment, by
 * assigning the value it is given.
 */
package acr.browser.lightning.settings.fragment;

import preference.UserPreferences;

/**
 * Sets the injected members of {@link DisplaySettingsFragment}.
 */
public final class DisplaySettingsFragment_MembersInjector {
    private DisplaySettingsFragment_MembersInjector() {
    }

    public static void injectUserPreferences(DisplaySettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
