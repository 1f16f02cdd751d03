/*
 * A visibility listener that also receives progress as a value out of max.
 */
package app.upgrade

interface UpgradeProgressListener : UpgradeVisibilityListener {
    fun onProgress(upgradeContext: UpgradeContext, progress: Int, max: Int)
}
