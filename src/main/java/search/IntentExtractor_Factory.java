/*
 * Dagger factory in the search package that builds home.IntentExtractor from a
 * SearchEngineProvider. The provider is stored by create or the constructor and asked for a value
 * only when get runs.
 */
package search;

import dagger.internal.Factory;
import home.IntentExtractor;
import javax.inject.Provider;
import suggestions.SearchEngineProvider;

/**
 * Builds a new IntentExtractor on every get().
 */
public final class IntentExtractor_Factory implements Factory<IntentExtractor> {
  private final Provider<SearchEngineProvider> searchEngineProviderProvider;

  public IntentExtractor_Factory(Provider<SearchEngineProvider> searchEngineProviderProvider) {
    this.searchEngineProviderProvider = searchEngineProviderProvider;
  }

  @Override
  public IntentExtractor get() {
    // Each call yields a new extractor; whether the search engine provider is shared depends on
    // its provider.
    return newInstance(searchEngineProviderProvider.get());
  }

  public static IntentExtractor_Factory create(Provider<SearchEngineProvider> searchEngineProviderProvider) {
    return new IntentExtractor_Factory(searchEngineProviderProvider);
  }

  public static IntentExtractor newInstance(SearchEngineProvider searchEngineProvider) {
    return new IntentExtractor(searchEngineProvider);
  }
}
