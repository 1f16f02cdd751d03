/*
 * Dagger factory that creates an IncognitoNotification from an activity and a notification
 * manager. The constructor and create only store the two providers. get asks each provider for a
 * value at call time and passes both to newInstance, so how long a value lives is decided by the
 * providers.
 */
package notifications;

import android.app.Activity;
import android.app.NotificationManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new IncognitoNotification on every get().
 */
public final class IncognitoNotification_Factory implements Factory<IncognitoNotification> {
  private final Provider<Activity> activityProvider;
  private final Provider<NotificationManager> notificationManagerProvider;

  public IncognitoNotification_Factory(Provider<Activity> activityProvider, Provider<NotificationManager> notificationManagerProvider) {
    this.activityProvider = activityProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public IncognitoNotification get() {
    // The providers are asked in argument order: the activity first, then the notification
    // manager.
    return newInstance(activityProvider.get(), notificationManagerProvider.get());
  }

  public static IncognitoNotification_Factory create(Provider<Activity> activityProvider, Provider<NotificationManager> notificationManagerProvider) {
    return new IncognitoNotification_Factory(activityProvider, notificationManagerProvider);
  }

  /**
   * Lets a caller that already holds both values build one without going through the providers.
   */
  public static IncognitoNotification newInstance(Activity activity, NotificationManager notificationManager) {
    return new IncognitoNotification(activity, notificationManager);
  }
}
