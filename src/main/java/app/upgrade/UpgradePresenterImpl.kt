/*
 * Runs the app-upgrade flow: it decides whether an update is forced, checks whether the APK on
 * disk matches the expected MD5, downloads it with SomeFileDownUpTask, and passes progress, errors
 * and the finished file to the view. The view calls back through DownloadStateListener.
 * onDownloadCancel fetches fresh update info, onDownloadSuccess shows progress and starts a
 * download, onDownloadStart installs a verified file, and onDownloadFailed cancels the task. The
 * downloading flag and downloadTask are shared by these paths. File checks run on Schedulers.io(),
 * and every view update is moved to the Android main thread.
 */
package app.upgrade

import acr.browser.lightning.AppStrings
import acr.browser.lightning.vpn.net.download.SomeFileDownUpTask
import android.annotation.SuppressLint
import app.stat.StatEvents
import app.util2.StringLookup
import app.util2.StringUtils
import deviceid.Md5Hash
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import logging.Logger
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.roundToInt

/**
 * Built with its controller and data source, and registers itself as the controller's listener
 * during construction.
 */
internal class UpgradePresenterImpl(private val view: UpgradeController, private val dataSource: UpdateInfoSource) : DownloadStateListener {

    private val logger = Logger.getLogger(UpgradePresenterImpl::class.java)
    /**
     * Set to true when downloadIfNeeded begins. It is cleared in doFinally of the task's error and
     * success callbacks, or when no download is needed or the check fails. While it is true,
     * onDownloadSuccess returns early and onDownloadStart only shows a message.
     */
    private var downloading: Boolean = false
    /**
     * Holds the current download. startDownload replaces it and onDownloadFailed clears it.
     */
    private var downloadTask: SomeFileDownUpTask? = null

    init {
        this.view.setListener(this)
    }

    @SuppressLint("CheckResult")
    private fun checkUpdate(upgradeContext: UpgradeContext) {
        logger.info("checkUpdate %s", upgradeContext)
        // Only the forceUpdate field decides this, so any non-zero value (1 or -1) counts as an
        // update being needed.
        val needUpdate = needsUpdate(upgradeContext)
        if (needUpdate) {
            view.onHideUpdate(upgradeContext)
        } else {
            logger.info("checkUpdate no need to update", upgradeContext)
        }
    }

    private fun isForceUpdate(upgradeContext: UpgradeContext): Boolean {
        return upgradeContext.versionInfo.forceUpdate != 0
    }

    private fun needsUpdate(upgradeContext: UpgradeContext): Boolean {
        return isForceUpdate(upgradeContext)
    }

    private fun startDownload(upgradeContext: UpgradeContext) {
        // Detaches the listener before cancelling, so the replaced task no longer reports into
        // this presenter.
        downloadTask?.setListener(null)
        downloadTask?.cancel()
        downloadTask = SomeFileDownUpTask.createDownload(upgradeContext.versionInfo.updateUrl, upgradeContext.downloadDir.absolutePath, upgradeContext.apkFileName)
                .also {
                    it.setListener(object : SomeFileDownUpTask.DownUpListener {
                        override fun onError(key: String, resultCode: SomeFileDownUpTask.FileDownUpResultCode, e: Exception?, length: Long) {
                            // The single dummy item only serves to move the error handling onto
                            // the main thread. doFinally clears downloading after the subscriber
                            // has run.
                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally { downloading = false }
                                    .subscribe {
                                        val message = StringLookup.getString(AppStrings.download_failed_1)
                                        upgradeContext.message = message
                                        view.onShowUpdate(upgradeContext)
                                        StatEvents.updateError("downloadFailed1", e?.message)
                                    }
                        }

                        override fun onSuccess(key: String, resultCode: SomeFileDownUpTask.FileDownUpResultCode, path: String, length: Long) {
                            // Hashes the downloaded file again on the io thread. verified is true
                            // only when the file exists and its MD5 equals updateFileSign.
                            Observable.just("")
                                    .map { !needsDownload(upgradeContext) }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally { downloading = false }
                                    .subscribe({ verified ->
                                        if (!verified) {
                                            val message = StringLookup.getString(AppStrings.download_failed_1)
                                            upgradeContext.message = message
                                            view.onShowUpdate(upgradeContext)
                                            StatEvents.updateError("md5NotEquals", null)
                                        } else {
                                            // onDownloadFinished launches the installer activity.
                                            // An exception thrown there is shown as an install
                                            // failure in the error view.
                                            try {
                                                view.onDownloadFinished(upgradeContext)
                                            } catch (e: Exception) {
                                                logger.error(e)
                                                val message = StringLookup.getString(AppStrings.install_failed_1)
                                                upgradeContext.message = message
                                                view.onShowUpdate(upgradeContext)
                                                StatEvents.updateError("installFailed1", e.message)
                                            }
                                        }
                                    }, { throwable ->
                                        logger.error(throwable)
                                        val message = StringLookup.getString(AppStrings.install_failed_1)
                                        upgradeContext.message = message
                                        view.onShowUpdate(upgradeContext)
                                        StatEvents.updateError("installFailed1", throwable.message)
                                    })
                        }

                        override fun onProgress(key: String, current: Long, total: Long, done: Boolean) {
                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        // An unknown or zero total gives 0 and avoids dividing by
                                        // zero. For example, current 512 and total 2048 give 0.25
                                        // × 100 = 25.
                                        val progress = if (total <= 0) {
                                            0
                                        } else {
                                            (current.toFloat() / total * 100).roundToInt()
                                        }
                                        view.onProgress(upgradeContext, progress, 100)
                                    }
                        }
                    })
                }.also {
                    it.start()
                }
    }

    @SuppressLint("CheckResult")
    private fun downloadIfNeeded(upgradeContext: UpgradeContext) {
        // Set before the asynchronous check, so a repeat onDownloadSuccess during the check
        // returns early instead of starting a second download.
        downloading = true
        Observable.just("")
                .map { needsDownload(upgradeContext) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ needsDownload ->
                    if (needsDownload) {
                        startDownload(upgradeContext)
                    } else {
                        // The file is already present and matches, so progress is reported as
                        // complete (100 of 100) without downloading.
                        downloading = false
                        view.onProgress(upgradeContext,  100, 100)
                    }
                    logger.info("startDownload %s", needsDownload)
                }, { throwable ->
                    downloading = false
                    val message = StringLookup.getString(AppStrings.download_failed_2)
                    upgradeContext.message = message
                    view.onShowUpdate(upgradeContext)
                    StatEvents.updateError("downloadFailed2", throwable.message)
                })
    }

    @SuppressLint("CheckResult")
    override fun onDownloadStart(upgradeContext: UpgradeContext) {
        // If a download is running, shows the downloading message and stops. Otherwise it shows
        // the start_install message and checks the file.
        if (isDownloading(upgradeContext)) {
            val message = StringLookup.getString(AppStrings.downloading)
            view.onError(upgradeContext, message)
            return
        } else {
            val message = StringLookup.getString(AppStrings.start_install)
            view.onError(upgradeContext, message)
        }
        Observable.just("")
                .map {
                    // True when the APK exists and its MD5 matches. The installer is then
                    // launched. On a mismatch only a stat event is recorded and the view is left
                    // unchanged.
                    !needsDownload(upgradeContext)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloaded ->
                    if (downloaded) {
                        view.onDownloadFinished(upgradeContext)
                    } else {
                        StatEvents.updateError("md5NotEquals", null)
                    }
                }, { throwable ->
                    logger.error(throwable)
                    val message = StringLookup.getString(AppStrings.install_failed_2)
                    upgradeContext.message = message
                    view.onShowUpdate(upgradeContext)
                    StatEvents.updateError("installFailed2", throwable.message)
                })
    }

    override fun onDownloadSuccess(upgradeContext: UpgradeContext) {
        logger.info("startCheckDownload %s", upgradeContext)
        // Switches to the progress view first, then starts a download unless one is already
        // running.
        view.onCheckFinished(upgradeContext)
        if (isDownloading(upgradeContext)) {
            return
        }
        downloadIfNeeded(upgradeContext)
    }

    override fun onDownloadFailed(upgradeContext: UpgradeContext) {
        logger.info("stopDownload %s", upgradeContext )
        downloadTask?.setListener(null)
        downloadTask?.cancel()
        downloadTask = null
    }

    @SuppressLint("CheckResult")
    override fun onDownloadCancel(upgradeContext: UpgradeContext) {
        // Fetches update info on the io thread and stores it in the context, and checkUpdate then
        // decides whether to show the new-version prompt. A failure is only logged and counted,
        // and the view stays as it was.
        dataSource.getUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateInfo ->
                    upgradeContext.versionInfo = updateInfo
                    checkUpdate(upgradeContext)
                }, { throwable ->
                    logger.error(throwable)
                    StatEvents.updateError("getInfoError", throwable.message)
                })
    }

    /**
     * The argument is unused; a single flag covers every context this presenter handles.
     */
    fun isDownloading(upgradeContext: UpgradeContext): Boolean {
        return downloading
    }

    // True when the APK is missing or its MD5 does not match the expected signature.
    fun needsDownload(upgradeContext: UpgradeContext): Boolean {
        // This is blocking, since it may read and hash the whole APK, which is why every caller
        // here runs it in a map on Schedulers.io().
        val targetFile = upgradeContext.apkFile
        if (!targetFile.exists()) {
            return true
        }
        val updateInfo = upgradeContext.versionInfo
        val updateFileSign = updateInfo.updateFileSign
        val md5 = Md5Hash.fileMd5(targetFile)
        return !StringUtils.isEqual(md5, updateFileSign)
    }
}
