/*
 * Holds providers for BrowserNavigator's five constructor arguments; get() reads each once in
 * constructor order and passes the values to newInstance. create wraps the factory's constructor,
 * and newInstance builds from values already in hand. Since the providers are read only inside
 * get(), nothing is resolved when the factory itself is made.
 */
package browserscreen;

import android.content.ClipboardManager;
import androidx.fragment.app.FragmentActivity;
import cleanup.ExitCleanup;
import dagger.internal.Factory;
import downloadui.DownloadPermissionsHelper;
import javax.inject.Provider;
import logging.Logger;

/**
 * Builds a new BrowserNavigator on every get().
 */
public final class BrowserNavigator_Factory implements Factory<BrowserNavigator> {
  /**
   * Typed as FragmentActivity, so the provider must supply that subtype, not a plain Activity.
   */
  private final Provider<FragmentActivity> activityProvider;
  private final Provider<ClipboardManager> clipboardManagerProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<DownloadPermissionsHelper> downloadPermissionsHelperProvider;
  private final Provider<ExitCleanup> exitCleanupProvider;

  public BrowserNavigator_Factory(Provider<FragmentActivity> activityProvider, Provider<ClipboardManager> clipboardManagerProvider, Provider<Logger> loggerProvider, Provider<DownloadPermissionsHelper> downloadPermissionsHelperProvider, Provider<ExitCleanup> exitCleanupProvider) {
    this.activityProvider = activityProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.loggerProvider = loggerProvider;
    this.downloadPermissionsHelperProvider = downloadPermissionsHelperProvider;
    this.exitCleanupProvider = exitCleanupProvider;
  }

  @Override
  public BrowserNavigator get() {
    // A new navigator comes back from each call; whether its logger, clipboard and cleanup helper
    // are shared depends on the providers.
    return newInstance(activityProvider.get(), clipboardManagerProvider.get(), loggerProvider.get(), downloadPermissionsHelperProvider.get(), exitCleanupProvider.get());
  }

  public static BrowserNavigator_Factory create(Provider<FragmentActivity> activityProvider, Provider<ClipboardManager> clipboardManagerProvider, Provider<Logger> loggerProvider, Provider<DownloadPermissionsHelper> downloadPermissionsHelperProvider, Provider<ExitCleanup> exitCleanupProvider) {
    return new BrowserNavigator_Factory(activityProvider, clipboardManagerProvider, loggerProvider, downloadPermissionsHelperProvider, exitCleanupProvider);
  }

  /**
   * Argument order matches BrowserNavigator's constructor: activity, clipboard, logger, download
   * permissions, exit cleanup.
   */
  public static BrowserNavigator newInstance(FragmentActivity activity, ClipboardManager clipboardManager, Logger logger, DownloadPermissionsHelper downloadPermissionsHelper, ExitCleanup exitCleanup) {
    return new BrowserNavigator(activity, clipboardManager, logger, downloadPermissionsHelper, exitCleanup);
  }
}
