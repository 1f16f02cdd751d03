package app.addon

import android.content.Context

/**
 * No add-ons are installed: the slot starts and stops with nothing to do.
 */
class AddonComponentImpl : AddonComponent {
    override fun onCreate() {}

    override fun attachContext(context: Context) {}

    override fun onDestroy() {}
}
