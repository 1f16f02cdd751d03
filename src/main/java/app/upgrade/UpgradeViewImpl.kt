/*
 * Implements the controller side of the upgrade flow. Each show/hide call shows one of three
 * sub-views (new-version prompt, download progress, error) and hides the others. It forwards
 * progress values, launches the system package installer for the downloaded APK, and records a
 * stat event with the download URL and MD5. The presenter registers itself through setListener,
 * and each sub-view receives this controller.
 */
package app.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import app.crash.AppBootstrap
import app.stat.StatEvents
import com.alibaba.fastjson.JSONObject
import logging.Logger

class UpgradeViewImpl(private val activity: Activity, frameLayout: ViewGroup) : UpgradeController {

    private val upgradeView: UpgradeVisibilityListener
    private val downloadView: UpgradeProgressListener
    private val installView: UpgradeVisibilityListener
    private var presenter: DownloadStateListener? = null
    private val logger = Logger.getLogger(UpgradeViewImpl::class.java)

    init {
        // All three sub-views are built on the same container, each with a reference back to this
        // controller.
        upgradeView = NewVersionUpgradeView(activity, frameLayout, this)
        downloadView = DownloadingUpgradeView(activity, frameLayout, this)
        installView = ErrorUpgradeView(activity, frameLayout, this)
    }

    override fun onProgress(upgradeContext: UpgradeContext, progress: Int, total: Int) {
        downloadView.onProgress(upgradeContext, progress, total)
    }

    override fun onShowUpdate(upgradeContext: UpgradeContext) {
        logger.info("showErrorView %s", upgradeContext)
        // Shows the error view (installView) and hides the other two. The presenter calls this
        // after setting upgradeContext.message to a failure string.
        upgradeView.hide(upgradeContext)
        downloadView.hide(upgradeContext)
        installView.show(upgradeContext)
    }

    override fun onHideUpdate(upgradeContext: UpgradeContext) {
        logger.info("showNeedUpgradeView %s", upgradeContext)
        // Shows the new-version prompt (upgradeView) and hides the progress and error views.
        upgradeView.show(upgradeContext)
        downloadView.hide(upgradeContext)
        installView.hide(upgradeContext)
    }

    override fun onCheckFinished(upgradeContext: UpgradeContext) {
        logger.info("showDownloadView %s", upgradeContext)
        upgradeView.hide(upgradeContext)
        downloadView.show(upgradeContext)
        installView.hide(upgradeContext)
    }

    override fun onDownloadFinished(upgradeContext: UpgradeContext) {
        // downloadView is left as it is while control passes to the installer.
        upgradeView.hide(upgradeContext)
        installView.hide(upgradeContext)
        startInstall(upgradeContext)
    }

    private fun startInstall(upgradeContext: UpgradeContext) {
        val activity = upgradeContext.activity
        val apkFile = upgradeContext.apkFile
        logger.info("startInstall %s, %s", upgradeContext, apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // canRequestPackageInstalls() only exists from API 26 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The result is only logged; the install intent is sent either way.
                val canInstall = activity.getPackageManager().canRequestPackageInstalls()
                logger.info("janedoe$canInstall")
            }
            val uriForFile: Uri
            uriForFile = FileProvider.getUriForFile(activity, AppBootstrap.getPackageName3() + ".fileprovider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        activity.startActivity(intent)
        // Runs only if startActivity returned normally. If it throws, no stat is sent and the
        // presenter's catch shows the install failure.
        reportUpdateInfo(upgradeContext)
    }

    override fun setListener(listener: DownloadStateListener) {
        this.presenter = listener
    }

    fun getListener(): DownloadStateListener? {
        return presenter
    }

    private fun reportUpdateInfo(upgradeContext: UpgradeContext) {
        val jsonObject = JSONObject()
        jsonObject.put("downloadUrl", upgradeContext.versionInfo.updateUrl)
        jsonObject.put("downloadMd5", upgradeContext.versionInfo.updateFileSign)
        StatEvents.updateStartInstall(jsonObject)
    }

    override fun onError(upgradeContext: UpgradeContext, msg: String) {
        // Shows a short toast. The presenter also uses this for non-error notices such as the
        // start_install message.
        Toast.makeText(upgradeContext.activity, msg, Toast.LENGTH_SHORT).show()
    }

    fun stopDownloadService(upgradeContext: UpgradeContext) {
        // Ignores the context and ends the whole process through AppBootstrap.
        AppBootstrap.getInstance().exitProcess()
    }
}
