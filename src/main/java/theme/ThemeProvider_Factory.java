package theme;

import activitytheme.ActivityThemeResolver;
import androidx.fragment.app.FragmentActivity;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ActivityThemeResolver (the theme provider) for the activity on every get().
 */
public final class ThemeProvider_Factory implements Factory<ActivityThemeResolver> {
  private final Provider<FragmentActivity> activityProvider;

  public ThemeProvider_Factory(Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityThemeResolver get() {
    return newInstance(activityProvider.get());
  }

  public static ThemeProvider_Factory create(Provider<FragmentActivity> activityProvider) {
    return new ThemeProvider_Factory(activityProvider);
  }

  public static ActivityThemeResolver newInstance(FragmentActivity activity) {
    return new ActivityThemeResolver(activity);
  }
}
