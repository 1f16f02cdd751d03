package downloadui

import acr.browser.lightning.download.DownloadHandler
import downloaddb.DownloadsDatabase
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import preference.UserPreferences
import javax.inject.Inject

/** Starts a download once the storage permission is granted. */
class DownloadPermissionsHelper @Inject constructor(
    private val downloadHandler: DownloadHandler,
    private val userPreferences: UserPreferences,
    private val logger: Logger,
    private val downloadsRepository: DownloadsDatabase,
    private val databaseScheduler: Scheduler
)
