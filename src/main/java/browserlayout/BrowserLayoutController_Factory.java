/*
 * Keeps one provider for each of BrowserLayoutController's six constructor arguments and turns
 * them into an instance through newInstance when get() runs. create is a static wrapper around the
 * factory's constructor, and newInstance builds from values already in hand. The frame, layout and
 * view the controller receives are whatever their providers return at the moment of the call.
 */
package browserlayout;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import dagger.internal.Factory;
import javax.inject.Provider;
import preference.UserPreferences;

/**
 * Builds a new BrowserLayoutController on every get().
 */
public final class BrowserLayoutController_Factory implements Factory<BrowserLayoutController> {
  private final Provider<Activity> activityProvider;
  private final Provider<FrameLayout> frameLayoutProvider;
  private final Provider<LinearLayout> linearLayoutProvider;
  /**
   * A plain View provider: its type does not set it apart from other views, so the wiring depends
   * on which provider is passed in this slot.
   */
  private final Provider<View> viewProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<InputMethodManager> inputMethodManagerProvider;

  public BrowserLayoutController_Factory(Provider<Activity> activityProvider, Provider<FrameLayout> frameLayoutProvider, Provider<LinearLayout> linearLayoutProvider, Provider<View> viewProvider, Provider<UserPreferences> userPreferencesProvider, Provider<InputMethodManager> inputMethodManagerProvider) {
    this.activityProvider = activityProvider;
    this.frameLayoutProvider = frameLayoutProvider;
    this.linearLayoutProvider = linearLayoutProvider;
    this.viewProvider = viewProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.inputMethodManagerProvider = inputMethodManagerProvider;
  }

  @Override
  public BrowserLayoutController get() {
    // Each provider is read once per call, in constructor order.
    return newInstance(activityProvider.get(), frameLayoutProvider.get(), linearLayoutProvider.get(), viewProvider.get(), userPreferencesProvider.get(), inputMethodManagerProvider.get());
  }

  public static BrowserLayoutController_Factory create(Provider<Activity> activityProvider, Provider<FrameLayout> frameLayoutProvider, Provider<LinearLayout> linearLayoutProvider, Provider<View> viewProvider, Provider<UserPreferences> userPreferencesProvider, Provider<InputMethodManager> inputMethodManagerProvider) {
    return new BrowserLayoutController_Factory(activityProvider, frameLayoutProvider, linearLayoutProvider, viewProvider, userPreferencesProvider, inputMethodManagerProvider);
  }

  /**
   * Arguments are positional and must match the controller's constructor.
   */
  public static BrowserLayoutController newInstance(Activity activity, FrameLayout frameLayout, LinearLayout linearLayout, View view, UserPreferences userPreferences, InputMethodManager inputMethodManager) {
    return new BrowserLayoutController(activity, frameLayout, linearLayout, view, userPreferences, inputMethodManager);
  }
}
