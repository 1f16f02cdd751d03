/*
 * Shared dialog for upgrade views. It inflates one layout and binds the title, description, two
 * buttons and a progress bar, which subclasses fill in onShow.
 */
package app.upgrade

import acr.browser.lightning.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

abstract class UpgradeDialogView(
    activity: Activity,
    frameLayout: ViewGroup,
    upgradeView: UpgradeViewImpl
) : BaseUpgradeView(activity, frameLayout, upgradeView) {
    override fun createView(inflater: LayoutInflater, frameLayout: ViewGroup): View {
        // With attachToRoot false the view comes back unattached, so BaseUpgradeView's parent
        // check adds it to the container.
        return inflater.inflate(R.layout.view_upgrade_dialog, frameLayout, false)
    }

    /**
     * These are assigned by bindViews during lazy view creation; touching them before view is
     * first accessed throws.
     */
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var cancelView: TextView
    lateinit var confirmView: TextView
    lateinit var progressBar: ProgressBar
    override fun bindViews(view: View) {
        titleView = view.findViewById(R.id.title)
        descView = view.findViewById(R.id.desc)
        cancelView = view.findViewById(R.id.cancel)
        confirmView = view.findViewById(R.id.confirm)
        progressBar = view.findViewById(R.id.progress_bar)
    }

}
