/*
 * Supplies an RxJava Single of OkHttpClient to the dependency graph. It resolves the Application
 * from its provider on each get and passes it to the module's provideRxOkHttpClient. The Single is
 * returned as is, since this factory never subscribes to it. A null Single fails in
 * checkNotNullFromProvides.
 */
package app.di2;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RxOkHttpClientFactory implements Factory<io.reactivex.rxjava3.core.Single<OkHttpClient>> {
  private final AppModule component;

  private final Provider<Application> application;

  public RxOkHttpClientFactory(AppModule component, Provider<Application> application) {
    this.component = component;
    this.application = application;
  }

  public static RxOkHttpClientFactory create(AppModule component, Provider<Application> application) {
    return new RxOkHttpClientFactory(component, application);
  }

  public static io.reactivex.rxjava3.core.Single<OkHttpClient> provideRxOkHttpClient(AppModule component,
      Application application) {
    return Preconditions.checkNotNullFromProvides(component.provideRxOkHttpClient(application));
  }

  @Override
  public io.reactivex.rxjava3.core.Single<OkHttpClient> get() {
    return provideRxOkHttpClient(component, application.get());
  }
}
