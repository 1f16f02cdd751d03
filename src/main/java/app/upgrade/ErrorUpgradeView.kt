/*
 * Error dialog that shows upgradeContext.message. Retry calls the listener's onDownloadSuccess and
 * then hides; cancel only hides. Forced updates get no cancel button.
 */
package app.upgrade

import acr.browser.lightning.AppStrings
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.util2.StringLookup

class ErrorUpgradeView(
    activity: Activity,
    frameLayout: ViewGroup,
    upgradeView: UpgradeViewImpl
) : UpgradeDialogView(activity, frameLayout, upgradeView) {

    private fun onRetryClick(upgradeContext: UpgradeContext, view: View?) {
        // The listener is notified before hiding, so it runs while this dialog is still visible.
        upgradeView.getListener()?.onDownloadSuccess(upgradeContext)
        hide(upgradeContext)
    }

    private fun onCancelClick(upgradeContext: UpgradeContext, view: View?) {
        hide(upgradeContext)
    }

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        val versionInfo = upgradeContext.versionInfo
        titleView.setText(StringLookup.getString(AppStrings.error))
        // Shows the message field rather than the version description; message is read at show
        // time and defaults to an empty string.
        descView.text = upgradeContext.message
        confirmView.setText(StringLookup.getString(AppStrings.retry))
        confirmView.setOnClickListener(View.OnClickListener { view ->
            onRetryClick(
                upgradeContext,
                view
            )
        })
        if (upgradeContext.isForceUpdate()) {
            cancelView.visibility = View.GONE
        } else {
            // Visibility is set again because an earlier forced-update show on this same view may
            // have left cancel hidden.
            cancelView.visibility = View.VISIBLE
            cancelView.setText(StringLookup.getString(AppStrings.cancel))
            cancelView.setOnClickListener(View.OnClickListener { view ->
                onCancelClick(
                    upgradeContext,
                    view
                )
            })
        }
    }
}
