package app.di2;

import android.app.Application;

import javax.inject.Provider;

import k8.b_2;
import k8.d_2;

import okhttp3.OkHttpClient;

public final class RxOkHttpClientFactory implements b_2<io.reactivex.rxjava3.core.u_2<OkHttpClient>> {
  private final AppComponent component;

  private final Provider<Application> application;

  public RxOkHttpClientFactory(AppComponent component, Provider<Application> application) {
    this.component = component;
    this.application = application;
  }

  public static RxOkHttpClientFactory create(AppComponent component, Provider<Application> application) {
    return new RxOkHttpClientFactory(component, application);
  }

  public static io.reactivex.rxjava3.core.u_2<OkHttpClient> provideRxOkHttpClient(AppComponent component,
      Application application) {
    return d_2.d(component.provideRxOkHttpClient(application));
  }

  @Override
  public io.reactivex.rxjava3.core.u_2<OkHttpClient> get() {
    return provideRxOkHttpClient(component, application.get());
  }
}
