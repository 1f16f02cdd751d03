package ui

import android.app.Activity
import android.view.ViewGroup
import core.AppModule

/**
 * Attaches the in-app upgrade view over the activity's content once the app's init is done (the
 * upgrade manager builds it over the content frame only once per activity).
 */
object ViewAttacher {
    @JvmStatic
    fun attach(activity: Activity, root: ViewGroup) {
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
    }
}
