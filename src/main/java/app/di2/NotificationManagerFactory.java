/*
 * Supplies a NotificationManager to the dependency graph. Each get first resolves the Application
 * from its provider, then passes it to the module's provideNotificationManager. A null result from
 * the module raises a NullPointerException instead of being handed out.
 */
package app.di2;

import android.app.Application;
import android.app.NotificationManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final AppModule component;

  private final Provider<Application> application;

  public NotificationManagerFactory(AppModule component, Provider<Application> application) {
    this.component = component;
    this.application = application;
  }

  public static NotificationManagerFactory create(AppModule component, Provider<Application> application) {
    return new NotificationManagerFactory(component, application);
  }

  public static NotificationManager provideNotificationManager(AppModule component,
      Application application) {
    return Preconditions.checkNotNullFromProvides(component.provideNotificationManager(application));
  }

  @Override
  public NotificationManager get() {
    // The Application is fetched from the provider on every call, not once at construction, so its
    // scoping is left to that provider.
    return provideNotificationManager(component, application.get());
  }
}
