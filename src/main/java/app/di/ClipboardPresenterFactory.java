/*
 * Builds a ClipboardController from five Providers. The constructor or create stores them, and
 * each get() asks every provider for one value. It hands those values to newInstance in the order
 * activity, clipboard manager, logger, tabs manager, ColorRes, and newInstance calls the
 * ClipboardController constructor. A new controller is made on every call.
 */
package app.di;

import android.content.ClipboardManager;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Provider;

import k8.b_2;

import color.ColorRes;

import tabs.TabsManager;

import logging.Logger;

public final class ClipboardPresenterFactory implements b_2<ClipboardController> {
  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<TabsManager> tabsManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ColorRes> colorResProvider;

  private final Provider<FragmentActivity> activityProvider;

  /**
   * Stores the providers without calling them or checking them for null, so a problem with any
   * dependency surfaces only when get() runs.
   */
  public ClipboardPresenterFactory(Provider<FragmentActivity> activityProvider, Provider<ClipboardManager> clipboardManagerProvider, Provider<Logger> loggerProvider, Provider<TabsManager> tabsManagerProvider, Provider<ColorRes> colorResProvider) {
    this.activityProvider = activityProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.loggerProvider = loggerProvider;
    this.tabsManagerProvider = tabsManagerProvider;
    this.colorResProvider = colorResProvider;
  }

  public static ClipboardPresenterFactory create(Provider<FragmentActivity> activityProvider, Provider<ClipboardManager> clipboardManagerProvider, Provider<Logger> loggerProvider, Provider<TabsManager> tabsManagerProvider, Provider<ColorRes> colorResProvider) {
    return new ClipboardPresenterFactory(activityProvider, clipboardManagerProvider, loggerProvider, tabsManagerProvider, colorResProvider);
  }

  public static ClipboardController newInstance(FragmentActivity activity, ClipboardManager clipboardManager, Logger logger, TabsManager tabsManager, ColorRes colorRes) {
    return new ClipboardController(activity, clipboardManager, logger, tabsManager, colorRes);
  }

  /**
   * Arguments are evaluated left to right, so activityProvider is asked first, and an exception
   * from any provider stops the remaining ones from being asked.
   */
  @Override
  public ClipboardController get() {
    return newInstance(this.activityProvider.get(), this.clipboardManagerProvider.get(), this.loggerProvider.get(), this.tabsManagerProvider.get(), this.colorResProvider.get());
  }
}
