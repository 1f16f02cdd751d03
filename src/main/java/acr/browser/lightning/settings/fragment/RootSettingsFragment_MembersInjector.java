/*
 * Static setter that writes the given UserPreferences into RootSettingsFragment's userPreferences
 * field, unchecked.
 */
package acr.browser.lightning.settings.fragment;

import preference.UserPreferences;

/**
 * Sets the injected members of {@link RootSettingsFragment}.
 */
public final class RootSettingsFragment_MembersInjector {
    private RootSettingsFragment_MembersInjector() {
    }

    public static void injectUserPreferences(RootSettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
