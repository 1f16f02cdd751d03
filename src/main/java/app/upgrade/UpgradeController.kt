/*
 * Events an upgrade UI receives: progress, show and hide requests, check and download completion,
 * errors, and a download-state listener.
 */
package app.upgrade

interface UpgradeController {
    fun onProgress(upgradeContext: UpgradeContext, progress: Int, max: Int)
    fun onShowUpdate(upgradeContext: UpgradeContext)
    fun onHideUpdate(upgradeContext: UpgradeContext)
    fun onCheckFinished(upgradeContext: UpgradeContext)
    fun onDownloadFinished(upgradeContext: UpgradeContext)
    fun setListener(listener: DownloadStateListener)
    fun onError(upgradeContext: UpgradeContext, message: String)
}
