package util

import android.app.Activity

/**
 * Opens other screens from the browser screen.
 */
class NavigationRouter(private val activity: Activity)
