/*
 * Runs the ExoPlayer download service for videos. It supplies the download manager and
 * notification helper from DownloadUtils, a job scheduler on API 21 and later, and a progress
 * notification while in the foreground. A listener attached to the manager posts a separate
 * notification whenever a download completes or fails. That notification's message is the UTF-8
 * text stored in the download request's data. The foreground notification uses id 1 and the
 * per-download notifications start at 2, so they never replace it.
 */
package acr.browser.lightning.download.video;

import acr.browser.lightning.AppDrawables;
import acr.browser.lightning.AppStrings;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import videodownload.DownloadUtils;

public class VideoDownloadService extends DownloadService {
  public VideoDownloadService() {
    // Foreground notification id 1, the library's default update interval, channel
    // "download_channel" named by the string resource, and 0 for the channel description resource.
    super(
        1,
        DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
        "download_channel",
        AppStrings.exo_download_notification_channel_name,
        0);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    DownloadManager downloadManager = DownloadUtils.getDownloadManager(/* context= */ this);
    DownloadNotificationHelper downloadNotificationHelper =
        DownloadUtils.getDownloadNotificationHelper(/* context= */ this);
    // The listener's ids start at 2 to stay clear of the foreground notification id 1 passed to
    // the constructor.
    downloadManager.addListener(
        new NotificationDownloadListener(
            /* context= */ this, downloadNotificationHelper, 2));
    return downloadManager;
  }

  @Override
  protected Scheduler getScheduler() {
    // The scheduler's job id is 1; below API 21 no scheduler is returned.
    return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
  }

  @Override
  protected Notification getForegroundNotification(
      List<Download> downloads, @Requirements.RequirementFlags int notMetRequirements) {
    // Shows progress for the given downloads with no tap action and no extra message;
    // notMetRequirements lets the helper show why downloads are waiting.
    return DownloadUtils.getDownloadNotificationHelper(/* context= */ this)
        .buildProgressNotification(
            /* context= */ this,
            AppDrawables.ic_download,
            /* contentIntent= */ null,
            /* message= */ null,
            downloads,
            notMetRequirements);
  }

  private static final class NotificationDownloadListener implements DownloadManager.Listener {

    private final Context appContext;
    private final DownloadNotificationHelper notificationHelper;

    /**
     * Incremented after each posted notification, so every completed or failed download gets its
     * own id. The first uses 2, the next 3, and so on, and none overwrites another.
     */
    private int nextNotificationId;

    public NotificationDownloadListener(
        Context context,
        DownloadNotificationHelper notificationHelper,
        int firstNotificationId) {
      this.appContext = context.getApplicationContext();
      this.notificationHelper = notificationHelper;
      nextNotificationId = firstNotificationId;
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception exception) {
      Notification notification;
      if (download.state == Download.STATE_COMPLETED) {
        notification =
            notificationHelper.buildDownloadCompletedNotification(
                /* context= */ appContext,
                AppDrawables.ic_download_done,
                /* contentIntent= */ null,
                Util.fromUtf8Bytes(download.request.data));
      } else if (download.state == Download.STATE_FAILED) {
        notification =
            notificationHelper.buildDownloadFailedNotification(
                /* context= */ appContext,
                AppDrawables.ic_download_done,
                /* contentIntent= */ null,
                Util.fromUtf8Bytes(download.request.data));
      } else {
        // Any state other than completed or failed posts no notification.
        return;
      }
      NotificationUtil.setNotification(appContext, nextNotificationId++, notification);
    }
  }
}
