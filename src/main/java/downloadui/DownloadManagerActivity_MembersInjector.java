package downloadui;

import acr.browser.lightning.browser.download.DownloadManagerActivity;

import downloaddb.DownloadsDatabase;

import io.reactivex.rxjava3.core.Scheduler;

import preference.UserPreferences;

/**
 * Static setters for DownloadManagerActivity's injected fields. Both schedulers share one type, so
 * only the method name decides which field gets which.
 */
public final class DownloadManagerActivity_MembersInjector {
  public static void injectDownloadsRepository(DownloadManagerActivity instance, DownloadsDatabase downloadsRepository) {
    instance.downloadsRepository = downloadsRepository;
  }

  public static void injectDatabaseScheduler(DownloadManagerActivity instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

  public static void injectMainScheduler(DownloadManagerActivity instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }

  public static void injectUserPreferences(DownloadManagerActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
