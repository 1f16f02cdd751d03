package app.upgrade

import acr.browser.lightning.AppStrings
import acr.browser.lightning.vpn.net.download.SomeFileDownUpTask
import android.annotation.SuppressLint
import app.stat.StatEvents
import app.util2.StringLookup
import app.util2.StringUtils
import deviceid.Md5Hash
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.o_2
import logging.Logger
import schedulers.IoScheduler
import kotlin.math.roundToInt

internal class UpgradePresenterImpl(private val view: UpgradeController, private val dataSource: UpdateInfoSource) : DownloadStateListener {

    private val logger = Logger.getLogger(UpgradePresenterImpl::class.java)
    private var downloading: Boolean = false
    private var downloadTask: SomeFileDownUpTask? = null

    init {
        this.view.setListener(this)
    }

    @SuppressLint("CheckResult")
    private fun checkUpdate(upgradeContext: LightningDialogBuilder) {
        logger.info("checkUpdate %s", upgradeContext)
        val needUpdate = needsUpdate(upgradeContext)
        if (needUpdate) {
            view.onHideUpdate(upgradeContext)
        } else {
            logger.info("checkUpdate no need to update", upgradeContext)
        }
    }

    private fun isForceUpdate(upgradeContext: LightningDialogBuilder): Boolean {
        return upgradeContext.versionInfo.forceUpdate != 0
    }

    private fun needsUpdate(upgradeContext: LightningDialogBuilder): Boolean {
        return isForceUpdate(upgradeContext)
    }

    private fun startDownload(upgradeContext: LightningDialogBuilder) {
        downloadTask?.setListener(null)
        downloadTask?.cancel()
        downloadTask = SomeFileDownUpTask.createDownload(upgradeContext.versionInfo.updateUrl, upgradeContext.downloadDir.absolutePath, upgradeContext.apkFileName)
                .also {
                    it.setListener(object : SomeFileDownUpTask.DownUpListener {
                        override fun onError(key: String, resultCode: SomeFileDownUpTask.FileDownUpResultCode, e: Exception?, length: Long) {
                            o_2.D("")
                                    .F(AndroidSchedulers.mainThread())
                                    .k { downloading = false }
                                    .J {
                                        val message = StringLookup.getString(AppStrings.download_failed_1)
                                        upgradeContext.message = message
                                        view.onShowUpdate(upgradeContext)
                                        StatEvents.updateError("downloadFailed1", e?.message)
                                    }
                        }

                        override fun onSuccess(key: String, resultCode: SomeFileDownUpTask.FileDownUpResultCode, path: String, length: Long) {
                            o_2.D("")
                                    .E { !needsDownload(upgradeContext) }
                                    .N(IoScheduler.io())
                                    .F(AndroidSchedulers.mainThread())
                                    .k { downloading = false }
                                    .K({ verified ->
                                        if (!verified) {
                                            val message = StringLookup.getString(AppStrings.download_failed_1)
                                            upgradeContext.message = message
                                            view.onShowUpdate(upgradeContext)
                                            StatEvents.updateError("md5NotEquals", null)
                                        } else {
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
                            o_2.D("")
                                    .F(AndroidSchedulers.mainThread())
                                    .J {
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
    private fun downloadIfNeeded(upgradeContext: LightningDialogBuilder) {
        downloading = true
        o_2.D("")
                .E { needsDownload(upgradeContext) }
                .N(IoScheduler.io())
                .F(AndroidSchedulers.mainThread())
                .K({ needsDownload ->
                    if (needsDownload) {
                        startDownload(upgradeContext)
                    } else {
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
    override fun onDownloadStart(upgradeContext: LightningDialogBuilder) {
        if (isDownloading(upgradeContext)) {
            val message = StringLookup.getString(AppStrings.downloading)
            view.onError(upgradeContext, message)
            return
        } else {
            val message = StringLookup.getString(AppStrings.start_install)
            view.onError(upgradeContext, message)
        }
        o_2.D("")
                .E {
                    !needsDownload(upgradeContext)
                }
                .N(IoScheduler.io())
                .F(AndroidSchedulers.mainThread())
                .K({ downloaded ->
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

    override fun onDownloadSuccess(upgradeContext: LightningDialogBuilder) {
        logger.info("startCheckDownload %s", upgradeContext)
        view.onCheckFinished(upgradeContext)
        if (isDownloading(upgradeContext)) {
            return
        }
        downloadIfNeeded(upgradeContext)
    }

    override fun onDownloadFailed(upgradeContext: LightningDialogBuilder) {
        logger.info("stopDownload %s", upgradeContext )
        downloadTask?.setListener(null)
        downloadTask?.cancel()
        downloadTask = null
    }

    @SuppressLint("CheckResult")
    override fun onDownloadCancel(upgradeContext: LightningDialogBuilder) {
        dataSource.updateInfo
                .N(IoScheduler.io())
                .F(AndroidSchedulers.mainThread())
                .K({ updateInfo ->
                    upgradeContext.versionInfo = updateInfo
                    checkUpdate(upgradeContext)
                }, { throwable ->
                    logger.error(throwable)
                    StatEvents.updateError("getInfoError", throwable.message)
                })
    }

    fun isDownloading(upgradeContext: LightningDialogBuilder): Boolean {
        return downloading
    }

    // True when the APK is missing or its MD5 does not match the expected signature.
    fun needsDownload(upgradeContext: LightningDialogBuilder): Boolean {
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
