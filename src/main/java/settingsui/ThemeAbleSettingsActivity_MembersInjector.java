package settingsui;

import acr.browser.lightning.settings.activity.ThemeAbleSettingsActivity;
import preference.UserPreferences;

/**
 * Sets the injected members of {@link ThemeAbleSettingsActivity}.
 */
public final class ThemeAbleSettingsActivity_MembersInjector {
    private ThemeAbleSettingsActivity_MembersInjector() {
    }

    public static void injectUserPreferences(ThemeAbleSettingsActivity instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
