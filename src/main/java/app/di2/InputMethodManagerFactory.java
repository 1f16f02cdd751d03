/*
 * Supplies an InputMethodManager from AppModule.provideInputMethodManager, given the Application
 * from applicationProvider. get() looks up the Application on every call and defers to the static
 * method, which callers may also use directly.
 */
package app.di2;

import android.app.Application;
import android.view.inputmethod.InputMethodManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InputMethodManagerFactory implements Factory<InputMethodManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public InputMethodManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public InputMethodManager get() {
    return provideInputMethodManager(module, applicationProvider.get());
  }

  public static InputMethodManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new InputMethodManagerFactory(module, applicationProvider);
  }

  /**
   * A null from the module throws NullPointerException here, so the manager is never injected as
   * null.
   */
  public static InputMethodManager provideInputMethodManager(AppModule module,
      Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideInputMethodManager(application));
  }
}
