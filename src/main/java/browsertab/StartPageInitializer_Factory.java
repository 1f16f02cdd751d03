/*
 * Builds a new VideoPresenter, used as the start page initializer, on each get(). It resolves user
 * preferences and the home and bookmark page initializers and passes them on unchanged.
 */
package browsertab;

import app.browser.tabs.BookmarkPageInitializer;
import app.browser.tabs.KeyboardUtils;
import app.browser.tabs.VideoPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;
import preference.UserPreferences;

/**
 * Builds a new start page initializer (VideoPresenter) over the home and bookmark page initializers.
 */
public final class StartPageInitializer_Factory implements Factory<VideoPresenter> {
  private final Provider<UserPreferences> userPreferencesProvider;
  /**
   * KeyboardUtils and BookmarkPageInitializer are the types that the home and bookmark page
   * initializer factories in this package produce.
   */
  private final Provider<KeyboardUtils> homePageInitializerProvider;
  private final Provider<BookmarkPageInitializer> bookmarkPageInitializerProvider;

  public StartPageInitializer_Factory(Provider<UserPreferences> userPreferencesProvider, Provider<KeyboardUtils> homePageInitializerProvider, Provider<BookmarkPageInitializer> bookmarkPageInitializerProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.homePageInitializerProvider = homePageInitializerProvider;
    this.bookmarkPageInitializerProvider = bookmarkPageInitializerProvider;
  }

  /**
   * Resolves each provider on every call. Whether the nested initializers are shared between start
   * page initializers depends on how their bindings are scoped, which these providers do not
   * reveal.
   */
  @Override
  public VideoPresenter get() {
    return newInstance(userPreferencesProvider.get(), homePageInitializerProvider.get(), bookmarkPageInitializerProvider.get());
  }

  public static StartPageInitializer_Factory create(Provider<UserPreferences> userPreferencesProvider, Provider<KeyboardUtils> homePageInitializerProvider, Provider<BookmarkPageInitializer> bookmarkPageInitializerProvider) {
    return new StartPageInitializer_Factory(userPreferencesProvider, homePageInitializerProvider, bookmarkPageInitializerProvider);
  }

  /**
   * Passes preferences, home page initializer and bookmark page initializer to the VideoPresenter
   * constructor in that order.
   */
  public static VideoPresenter newInstance(UserPreferences userPreferences, KeyboardUtils homePageInitializer, BookmarkPageInitializer bookmarkPageInitializer) {
    return new VideoPresenter(userPreferences, homePageInitializer, bookmarkPageInitializer);
  }
}
