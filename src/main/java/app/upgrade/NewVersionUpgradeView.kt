/*
 * Prompt announcing a new version. Update asks the app's upgrade manager to start the upgrade and
 * then hides the prompt. For a forced update the second button becomes exit, which stops the
 * download service before hiding; otherwise it is a plain cancel.
 */
package app.upgrade

import acr.browser.lightning.AppStrings
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import core.AppModule
import app.util2.StringLookup

class NewVersionUpgradeView(
    activity: Activity,
    frameLayout: ViewGroup,
    upgradeView: UpgradeViewImpl
) : UpgradeDialogView(activity, frameLayout, upgradeView) {

    private fun onUpdateClick(upgradeContext: UpgradeContext, view: View) {
        // The upgrade starts before hiding, so onHide runs after the upgrade manager has been
        // called.
        startUpdate(upgradeContext)
        hide(upgradeContext)
    }

    private fun onExitClick(upgradeContext: UpgradeContext, view: View) {
        if (upgradeContext.isForceUpdate()) {
            upgradeView.stopDownloadService(upgradeContext)
        }
        hide(upgradeContext)
    }

    private fun onCancelClick(upgradeContext: UpgradeContext, view: View) {
        hide(upgradeContext)
    }

    private fun startUpdate(upgradeContext: UpgradeContext) {
        AppModule.getInstance().getUpgradeManager().startUpgrade(upgradeContext.activity)
    }

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        // versionInfo is lateinit, so reading it throws if the context's field was never assigned
        // before show().
        val versionInfo = upgradeContext.versionInfo
        titleView.setText(StringLookup.getString(AppStrings.check_update))
        descView.text = upgradeContext.getDescription(versionInfo)
        confirmView.setText(StringLookup.getString(AppStrings.update))
        confirmView.setOnClickListener(View.OnClickListener { view ->
            onUpdateClick(
                upgradeContext,
                view
            )
        })
        // Click listeners are reassigned on every show and replace the previous ones, so switching
        // between forced and optional contexts swaps the button's action.
        if (upgradeContext.isForceUpdate()) {
            cancelView.setText(StringLookup.getString(AppStrings.app_exit))
            cancelView.setOnClickListener(View.OnClickListener { view ->
                onExitClick(
                    upgradeContext,
                    view
                )
            })
        } else {
            cancelView.setText(StringLookup.getString(AppStrings.cancel))
            cancelView.setOnClickListener(View.OnClickListener { view ->
                onCancelClick(upgradeContext, view)
            })
        }
    }
}
