/*
 * Receives download-finished broadcasts, looks up the download by the id carried in the intent,
 * and reports it to the listener given at construction. For a successful download the reported
 * size is the length of the local file. It is 0 when that file is missing, when the download
 * failed, or when the lookup threw. Downloads that are still pending, running or paused, and ids
 * the query does not find, produce no callback.
 */
package acr.browser.lightning.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import logging.Logger;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    private final Logger log = Logger.getLogger(DownloadReceiver.class);
    /**
     * Receives every callback that onReceive makes, from the broadcast's thread.
     */
    private DownloadCompletionListener listener;

    public interface DownloadCompletionListener {
        void onDownloadFinished(long downloadId, long fileSize);
    }

    public DownloadReceiver(DownloadCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the intent carries no id, and it makes onReceive do nothing.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        log.log("DownloadReceiver", "onReceive downloadId"+downloadId);

        if (downloadId != -1) {
            // Any exception from the query, a missing column or the listener is caught and logged,
            // and a listener not yet notified gets size 0, so onReceive never throws.
            boolean notified = false;
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                // Filtering by id leaves this single download as the only candidate row; an empty
                // cursor, for an unknown or removed id, skips the callback entirely.
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // the column holds a URI, not a plain file path
                        String path = Uri.parse(uriString).getPath();
                        File file = new File(path != null ? path : uriString);
                        if (file.exists() && file.isFile()) {
                            long size = file.length();
                            // notified is set before the call so that, if the listener itself
                            // throws, the catch block does not call it a second time.
                            notified = true;
                            listener.onDownloadFinished(downloadId, size);
                        } else {
                            notified = true;
                            listener.onDownloadFinished(downloadId, 0);
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        notified = true;
                        listener.onDownloadFinished(downloadId, 0);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                log.log("DownloadReceiver", "onReceive failed for downloadId" + downloadId + ": " + e);
                if (!notified) {
                    try {
                        listener.onDownloadFinished(downloadId, 0);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
