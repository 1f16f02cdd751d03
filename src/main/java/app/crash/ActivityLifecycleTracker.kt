/*
 * Registered as activity lifecycle callbacks, it records the activity most recently created or
 * resumed, and forgets it when that same activity is destroyed.
 */
package app.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the activity that is currently resumed (or last created), for AppBootstrap.currentActivity.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    var activity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check, so destroying an older activity after a newer one has resumed leaves the
        // newer reference in place.
        if (this.activity === activity) {
            this.activity = null
        }
    }
}
