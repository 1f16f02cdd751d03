package app.di2;

import k8.b_2;
import k8.d_2;

public final class CoreRxFactory implements b_2<io.reactivex.rxjava3.core.t_2> {
  private final AppComponent component;

  public CoreRxFactory(AppComponent component) {
    this.component = component;
  }

  public static CoreRxFactory create(AppComponent component) {
    return new CoreRxFactory(component);
  }

  public static io.reactivex.rxjava3.core.t_2 provideCoreRx(AppComponent component) {
    return d_2.d(component.provideCoreRx());
  }

  @Override
  public io.reactivex.rxjava3.core.t_2 get() {
    return provideCoreRx(component);
  }
}
