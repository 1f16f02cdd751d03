/*
 * Dagger factory that creates an IncognitoTabCountNotifier around an IncognitoNotification. The
 * constructor and create only store the provider; each get asks it for a notification and wraps
 * the result through newInstance.
 */
package notifications;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new IncognitoTabCountNotifier on every get().
 */
public final class IncognitoTabCountNotifier_Factory implements Factory<IncognitoTabCountNotifier> {
  private final Provider<IncognitoNotification> incognitoNotificationProvider;

  public IncognitoTabCountNotifier_Factory(Provider<IncognitoNotification> incognitoNotificationProvider) {
    this.incognitoNotificationProvider = incognitoNotificationProvider;
  }

  @Override
  public IncognitoTabCountNotifier get() {
    // Whether two notifiers share one notification depends on the provider, which this factory
    // does not cache.
    return newInstance(incognitoNotificationProvider.get());
  }

  public static IncognitoTabCountNotifier_Factory create(Provider<IncognitoNotification> incognitoNotificationProvider) {
    return new IncognitoTabCountNotifier_Factory(incognitoNotificationProvider);
  }

  public static IncognitoTabCountNotifier newInstance(IncognitoNotification incognitoNotification) {
    return new IncognitoTabCountNotifier(incognitoNotification);
  }
}
