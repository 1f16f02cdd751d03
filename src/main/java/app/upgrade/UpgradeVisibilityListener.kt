/*
 * Show and hide requests carrying the upgrade context, implemented by BaseUpgradeView.
 */
package app.upgrade

interface UpgradeVisibilityListener {
    fun show(upgradeContext: UpgradeContext)
    fun hide(upgradeContext: UpgradeContext)
}
