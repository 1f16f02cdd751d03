/*
 * Callbacks the upgrade dialogs invoke through the upgrade view's listener when their buttons are
 * clicked.
 */
package app.upgrade

interface DownloadStateListener {
    fun onDownloadStart(upgradeContext: UpgradeContext)
    fun onDownloadSuccess(upgradeContext: UpgradeContext)
    fun onDownloadFailed(upgradeContext: UpgradeContext)
    fun onDownloadCancel(upgradeContext: UpgradeContext)
}
