package core

import android.app.Activity
import android.view.ViewGroup
import app.upgrade.DownloadStateListener
import app.upgrade.HttpUpdateInfoSource
import app.upgrade.UpgradeContext
import app.upgrade.UpgradePresenterImpl
import app.upgrade.UpgradeViewImpl

/**
 * App-wide modules; holds the upgrade manager that drives the in-app upgrade.
 */
class AppModule private constructor() {
    private val upgradeManager = UpgradeManager()

    fun getUpgradeManager(): UpgradeManager = upgradeManager

    companion object {
        private val INSTANCE = AppModule()

        @JvmStatic
        fun getInstance(): AppModule = INSTANCE
    }
}

/**
 * Builds the upgrade view and presenter over the activity's content frame. checkUpgrade fetches the
 * version info (new-version dialog when there is an update); startUpgrade is the dialog's Update:
 * check the downloaded APK, download it when needed, then install.
 */
class UpgradeManager {
    private var presenter: DownloadStateListener? = null
    private var upgradeContext: UpgradeContext? = null

    fun checkUpgrade(activity: Activity) {
        if (upgradeContext?.activity === activity) return
        val frame = activity.findViewById<ViewGroup>(android.R.id.content)
        val context = UpgradeContext(activity)
        val listener = UpgradePresenterImpl(UpgradeViewImpl(activity, frame), HttpUpdateInfoSource())
        presenter = listener
        upgradeContext = context
        listener.onDownloadCancel(context)
    }

    fun startUpgrade(activity: Activity) {
        val context = upgradeContext ?: return
        presenter?.onDownloadSuccess(context)
    }
}
