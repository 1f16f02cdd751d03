package app.di2;

import android.app.Application;
import android.app.NotificationManager;

import javax.inject.Provider;

import k8.b_2;
import k8.d_2;

public final class NotificationManagerFactory implements b_2<NotificationManager> {
  private final AppComponent component;

  private final Provider<Application> application;

  public NotificationManagerFactory(AppComponent component, Provider<Application> application) {
    this.component = component;
    this.application = application;
  }

  public static NotificationManagerFactory create(AppComponent component, Provider<Application> application) {
    return new NotificationManagerFactory(component, application);
  }

  public static NotificationManager provideNotificationManager(AppComponent component,
      Application application) {
    return d_2.d(component.provideNotificationManager(application));
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(component, application.get());
  }
}
