/*
 * Download progress dialog. onShow sets the title and install button, hides cancel for forced
 * updates, and resets progress to 0 of 100. Later progress updates redraw the bar and text.
 * Install reports onDownloadStart to the listener only when the bar reads 100. Cancel hides the
 * view and reports onDownloadFailed.
 */
package app.upgrade

import acr.browser.lightning.AppStrings
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.util2.StringLookup

class DownloadingUpgradeView(
    activity: Activity,
    frameLayout: ViewGroup,
    upgradeView: UpgradeViewImpl
) : UpgradeDialogView(activity, frameLayout, upgradeView), UpgradeProgressListener {

    private fun onInstallClick(upgradeContext: UpgradeContext, view: View) {
        val progress = progressBar.progress
        // Installing is only possible once the download has completed
        if (progress != 100) {
            return
        }
        upgradeView.getListener()?.onDownloadStart(upgradeContext)
    }

    private fun onCancelClick(upgradeContext: UpgradeContext, view: View) {
        // This hides the view directly instead of calling hide(), so onHide is skipped and a later
        // show() still sees the view as hidden.
        this.view.visibility = View.GONE
        upgradeView.getListener()?.onDownloadFailed(upgradeContext)
    }

    /**
     * Makes the bar visible on every update and shows the description, then the progress value
     * followed by a percent sign.
     */
    override fun onProgress(upgradeContext: UpgradeContext, progress: Int, max: Int) {
        progressBar.visibility = View.VISIBLE
        // The progress is set before max, so it is first clamped to the old max. For example, 150
        // with an old max of 100 shows as 100, even after max becomes 200.
        progressBar.progress = progress
        progressBar.max = max
        descView.setText("${upgradeContext.getDescription(upgradeContext.versionInfo)}\n$progress%")
    }

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        val versionInfo = upgradeContext.versionInfo
        titleView.setText(StringLookup.getString(AppStrings.download_new_version))
        descView.text = upgradeContext.getDescription(versionInfo)
        confirmView.setText(StringLookup.getString(AppStrings.install))
        confirmView.setOnClickListener(View.OnClickListener { view ->
            onInstallClick(
                upgradeContext,
                view
            )
        })
        if (upgradeContext.isForceUpdate()) {
            cancelView.visibility = View.GONE
        } else {
            cancelView.setText(StringLookup.getString(AppStrings.cancel))
            cancelView.setOnClickListener(View.OnClickListener { view ->
                onCancelClick(
                    upgradeContext,
                    view
                )
            })
        }
        // Resets the bar to 0% and appends "0%" to the description, replacing the text set above.
        onProgress(upgradeContext, 0, 100)
    }
}
