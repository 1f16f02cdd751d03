/*
 * Supplies a HistoryRecorder from FeatureModule.provideTracker, which receives a Boolean flag and
 * a DatabaseHistoryRecorder. Both providers are read on every get(), so the
 * DatabaseHistoryRecorder is obtained even when the flag is false; what the flag selects is left
 * to the module.
 */
package app.di2;

import javax.inject.Provider;

import app.history2.DatabaseHistoryRecorder;
import app.history2.HistoryRecorder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Factory<HistoryRecorder> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<DatabaseHistoryRecorder> trackerConfigProvider;

  public TrackerFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DatabaseHistoryRecorder> trackerConfigProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.trackerConfigProvider = trackerConfigProvider;
  }

  @Override
  public HistoryRecorder get() {
    // The Boolean from enabledProvider is unboxed, so a null flag throws NullPointerException.
    return provideTracker(module, enabledProvider.get(), trackerConfigProvider.get());
  }

  public static TrackerFactory create(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DatabaseHistoryRecorder> trackerConfigProvider) {
    return new TrackerFactory(module, enabledProvider, trackerConfigProvider);
  }

  /**
   * A null HistoryRecorder from the module fails here with NullPointerException.
   */
  public static HistoryRecorder provideTracker(FeatureModule module, boolean enabled,
      DatabaseHistoryRecorder trackerConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideTracker(enabled, trackerConfig));
  }
}
