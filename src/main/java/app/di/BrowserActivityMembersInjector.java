/*
 * Static setters that each write one dependency into a single field of a BrowserActivity. The
 * class keeps no state of its own, so the calls may come in any order, and calling one again
 * replaces that field's earlier value. Nothing checks for null, so a null argument is stored as
 * is.
 */
package app.di;

import acr.browser.lightning.browser.BrowserActivity;
import acr.browser.lightning.browser.tab.TabPager;

import android.view.inputmethod.InputMethodManager;

import app.util.StringUtils;

import io.reactivex.rxjava3.core.t_2;

import j8.a_2;

import preferences.GlobalState;

import bridge.Bridge;

import intent.IntentParser;

import adblock.AdBlocker;

import dialog.LightningDialogBuilder;

import homepage.Homepage;

import store.Store;

public final class BrowserActivityMembersInjector implements a_2<BrowserActivity> {
  /**
   * injectHandler and injectTabs take the same t_2 type but fill different fields (bookmarkSaver
   * here, historyRepository there), so only the method chosen at the call site decides which t_2
   * value lands in which field.
   */
  public static void injectHandler(BrowserActivity activity, t_2 scheduler) {
    activity.bookmarkSaver = scheduler;
  }

  public static void injectGlobalState(BrowserActivity activity, GlobalState globalState) {
    activity.bookmarkRepository = globalState;
  }

  public static void injectBridge(BrowserActivity activity, Bridge bridge) {
    activity.downloadRepository = bridge;
  }

  public static void injectInputMethodManager(BrowserActivity activity, InputMethodManager inputMethodManager) {
    activity.inputMethodManager = inputMethodManager;
  }

  public static void injectPreferences(BrowserActivity activity, IntentParser intentParser) {
    activity.keyComboMapper = intentParser;
  }

  public static void injectHistoryModel(BrowserActivity activity, AdBlocker adBlocker) {
    activity.adBlocker = adBlocker;
  }

  public static void injectSearchEngine(BrowserActivity activity, LightningDialogBuilder dialogBuilder) {
    activity.dialogProvider = dialogBuilder;
  }

  /**
   * Writes historyRepository, which is a different field from the one injectHandler writes.
   */
  public static void injectTabs(BrowserActivity activity, t_2 scheduler) {
    activity.historyRepository = scheduler;
  }

  public static void injectHomepage(BrowserActivity activity, Homepage homepage) {
    activity.menuSelectionMapper = homepage;
  }

  public static void injectPresenter(BrowserActivity activity, BrowserPresenter presenter) {
    activity.tabsPresenter = presenter;
  }

  public static void injectSessionStore(BrowserActivity activity, StringUtils stringUtils) {
    activity.navigationRouter = stringUtils;
  }

  public static void injectTabPager(BrowserActivity activity, TabPager tabPager) {
    activity.tabPager = tabPager;
  }

  public static void injectDownloads(BrowserActivity activity, Store store) {
    activity.viewStateFactory = store;
  }
}
