/*
 * Static setters for the two injected fields of GeneralSettingsFragment, the search engine
 * provider and the user preferences. Each one only assigns its argument.
 */
package acr.browser.lightning.settings.fragment;

import suggestions.SearchEngineProvider;
import preference.UserPreferences;

/**
 * Sets the injected members of {@link GeneralSettingsFragment}.
 */
public final class GeneralSettingsFragment_MembersInjector {
    private GeneralSettingsFragment_MembersInjector() {
    }

    public static void injectSearchEngineProvider(GeneralSettingsFragment instance, SearchEngineProvider searchEngineProvider) {
        instance.searchEngineProvider = searchEngineProvider;
    }

    public static void injectUserPreferences(GeneralSettingsFragment instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
