/*
 * Supplies a Single<OkHttpClient> from AppModule.provideOkHttpClient, given the Application from
 * applicationProvider. The binding is the Single, not the client: only that wrapper is
 * null-checked here, and consumers obtain the client by subscribing to it.
 */
package app.di2;

import android.app.Application;

import javax.inject.Provider;

import io.reactivex.rxjava3.core.Single;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<Single<OkHttpClient>> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public OkHttpClientFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Single<OkHttpClient> get() {
    return provideOkHttpClient(module, applicationProvider.get());
  }

  public static OkHttpClientFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new OkHttpClientFactory(module, applicationProvider);
  }

  /**
   * checkNotNullFromProvides rejects a null Single with NullPointerException.
   */
  public static Single<OkHttpClient> provideOkHttpClient(AppModule module,
      Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(application));
  }
}
