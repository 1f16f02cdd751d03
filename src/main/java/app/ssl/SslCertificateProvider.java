/*
 * Dagger factory that returns a new HostSslWarningPreferences on each get call. The factory itself
 * is a lazily created singleton held in a nested class.
 */
package app.ssl;

import acr.browser.lightning.ssl.HostSslWarningPreferences;
import dagger.internal.Factory;

public final class SslCertificateProvider implements Factory<HostSslWarningPreferences> {

  /**
   * The JVM initializes Holder once, on the first getInstance call, which creates the shared
   * factory then.
   */
  private static final class Holder {

    private static final SslCertificateProvider instance = new SslCertificateProvider();
  }

  public static SslCertificateProvider getInstance() {
    return SslCertificateProvider.Holder.instance;
  }

  public static HostSslWarningPreferences createCertificate() {
    return new HostSslWarningPreferences();
  }

  @Override
  public HostSslWarningPreferences get() {
    return createCertificate();
  }
}
