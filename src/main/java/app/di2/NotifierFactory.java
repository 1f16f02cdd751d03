/*
 * Supplies a Logger from AppModule.provideNotifier, passing the BuildInfo that configProvider
 * yields on each get(). Nothing is cached here.
 */
package app.di2;

import javax.inject.Provider;

import app.buildinfo.BuildInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import logging.Logger;

public final class NotifierFactory implements Factory<Logger> {
  private final AppModule module;

  private final Provider<BuildInfo> configProvider;

  public NotifierFactory(AppModule module, Provider<BuildInfo> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public Logger get() {
    return provideNotifier(module, configProvider.get());
  }

  public static NotifierFactory create(AppModule module, Provider<BuildInfo> configProvider) {
    return new NotifierFactory(module, configProvider);
  }

  /**
   * A null Logger from the module throws NullPointerException here rather than reaching consumers.
   */
  public static Logger provideNotifier(AppModule module, BuildInfo config) {
    return Preconditions.checkNotNullFromProvides(module.provideNotifier(config));
  }
}
