/*
 * Supplies a ClipboardManager from AppModule.provideClipboardManager, given the Application from
 * applicationProvider. get() fetches the Application each time and defers to the static method,
 * which also serves callers that already hold an Application.
 */
package app.di2;

import android.app.Application;
import android.content.ClipboardManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClipboardManagerFactory implements Factory<ClipboardManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ClipboardManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ClipboardManager get() {
    return provideClipboardManager(module, applicationProvider.get());
  }

  public static ClipboardManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ClipboardManagerFactory(module, applicationProvider);
  }

  /**
   * The module result is null-checked, so a null ClipboardManager throws NullPointerException here
   * rather than in the consumer.
   */
  public static ClipboardManager provideClipboardManager(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideClipboardManager(application));
  }
}
