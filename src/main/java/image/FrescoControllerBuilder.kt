package image

import android.content.Context

/**
 * Image pipeline set-up. The drawee stand-in (stubs/) needs no initialisation, so this only
 * records that it ran.
 */
object FrescoControllerBuilder {
    @Volatile
    var initialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}
