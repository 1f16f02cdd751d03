/*
 * Supplies HostsFileParser objects. get() asks the logger provider on each call and passes the
 * result to newInstance. create() wraps a provider, and newInstance builds a parser directly from
 * a Logger.
 */
package hostsparser;

import dagger.internal.Factory;
import javax.inject.Provider;
import logging.Logger;

/**
 * Builds a new HostsFileParser on every get() from the providers it was created with.
 */
public final class HostsFileParser_Factory implements Factory<HostsFileParser> {
  private final Provider<Logger> loggerProvider;

  public HostsFileParser_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HostsFileParser get() {
    return newInstance(loggerProvider.get());
  }

  public static HostsFileParser_Factory create(Provider<Logger> loggerProvider) {
    return new HostsFileParser_Factory(loggerProvider);
  }

  public static HostsFileParser newInstance(Logger logger) {
    return new HostsFileParser(logger);
  }
}
