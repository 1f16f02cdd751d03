/*
 * Static setter that fills developerPreferences, the only injected field of DebugSettingsFragment,
 * by assigning the value unchecked.
 */
package acr.browser.lightning.settings.fragment;

import preference.DeveloperPreferences;

/**
 * Sets the injected members of {@link DebugSettingsFragment}.
 */
public final class DebugSettingsFragment_MembersInjector {
    private DebugSettingsFragment_MembersInjector() {
    }

    public static void injectDeveloperPreferences(DebugSettingsFragment instance, DeveloperPreferences developerPreferences) {
        instance.developerPreferences = developerPreferences;
    }
}
