/*
 * Base for upgrade overlays. A subclass supplies the layout and binds its widgets, and the view is
 * built lazily and added hidden to the shared container. show and hide flip its visibility and
 * call onShow or onHide only when the state actually changes; a repeated call just logs and
 * returns.
 */
package app.upgrade

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import logging.Logger

abstract class BaseUpgradeView(
    val activity: Activity,
    val frameLayout: ViewGroup,
    val upgradeView: UpgradeViewImpl
) : UpgradeVisibilityListener {
    private val logger = Logger.getLogger(javaClass)
    /**
     * First access inflates, hides and attaches the view, then binds the widgets. The parent check
     * skips addView when createView already attached the view, since adding a child that has a
     * parent throws.
     */
    val view by lazy {
        val inflater = LayoutInflater.from(activity)
        val view = createView(inflater, frameLayout)
        view.visibility = View.GONE
        if (view.parent == null) {
            frameLayout.addView(view)
        }
        bindViews(view)
        return@lazy view
    }

    abstract fun createView(inflater: LayoutInflater, frameLayout: ViewGroup): View

    abstract fun bindViews(view: View)

    override fun show(upgradeContext: UpgradeContext) {
        val visible = isVisible()
        if (visible) {
            logger.log("show %s, %s", upgradeContext, visible)
            return
        }
        view.visibility = View.VISIBLE
        onShow(upgradeContext)
    }

    override fun hide(upgradeContext: UpgradeContext) {
        val hidden = !isVisible()
        if (hidden) {
            logger.log("hide %s, %s", upgradeContext, hidden)
            return
        }
        view.visibility = View.GONE
        onHide(upgradeContext)
    }

    open fun isVisible(): Boolean {
        return view.visibility == View.VISIBLE
    }

    open fun onShow(upgradeContext: UpgradeContext) {
        logger.log("onShow %s", upgradeContext)
    }

    open fun onHide(upgradeContext: UpgradeContext) {
        logger.log("onHide %s", upgradeContext)
    }
}
