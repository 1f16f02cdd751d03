/*
 * Static setter that puts the given UserPreferences into ThemableBrowserActivity's userPreferences
 * field, unchecked.
 */
package acr.browser.lightning;

import preference.UserPreferences;

/**
 * Sets the injected members of {@link ThemableBrowserActivity}.
 */
public final class ThemableBrowserActivity_MembersInjector {
    private ThemableBrowserActivity_MembersInjector() {
    }

    public static void injectUserPreferences(ThemableBrowserActivity instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
