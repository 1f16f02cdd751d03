/*
 * Static setter that writes the given UserPreferences into SummarySettingFragment's
 * userPreferences field, unchecked.
 */
package acr.browser.lightning.settings.fragment;

import preference.UserPreferences;

/**
 * Sets the injected members of {@link SummarySettingFragment}.
 */
public final class SummarySettingFragment_MembersInjector {
    private SummarySettingFragment_MembersInjector() {
    }

    public static void injectUserPreferences(SummarySettingFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
