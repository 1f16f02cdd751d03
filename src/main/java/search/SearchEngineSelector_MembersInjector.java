package search;

import suggestions.SearchEngineProvider;

/**
 * Sets the injected members of {@link SearchEngineSelector}.
 */
public final class SearchEngineSelector_MembersInjector {
    private SearchEngineSelector_MembersInjector() {
    }

    public static void injectSearchEngineProvider(SearchEngineSelector instance, SearchEngineProvider searchEngineProvider) {
        instance.searchEngineProvider = searchEngineProvider;
    }
}
