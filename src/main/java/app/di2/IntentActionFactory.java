/*
 * Supplies a String from FeatureModule.provideIntentAction, given the Intent and IntentExtractor
 * that two providers yield on each get(). Consumers of this binding must handle a null value.
 */
package app.di2;

import android.content.Intent;

import javax.inject.Provider;

import home.IntentExtractor;
import dagger.internal.Factory;

public final class IntentActionFactory implements Factory<String> {
  private final FeatureModule module;

  private final Provider<Intent> intentProvider;

  private final Provider<IntentExtractor> parserProvider;

  public IntentActionFactory(FeatureModule module, Provider<Intent> intentProvider,
      Provider<IntentExtractor> parserProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public String get() {
    // The Intent is fetched before the IntentExtractor, matching the parameter order of
    // provideIntentAction.
    return provideIntentAction(module, intentProvider.get(), parserProvider.get());
  }

  public static IntentActionFactory create(FeatureModule module, Provider<Intent> intentProvider,
      Provider<IntentExtractor> parserProvider) {
    return new IntentActionFactory(module, intentProvider, parserProvider);
  }

  // May return null, so the result is passed through unchecked.
  public static String provideIntentAction(FeatureModule module, Intent intent,
      IntentExtractor parser) {
    return module.provideIntentAction(intent, parser);
  }
}
