/*
 * Reports whether the device screen is in the extra-large size bucket by masking the size bits out
 * of the current configuration's screenLayout.
 */
package acr.browser.lightning.device

import android.content.Context
import android.content.res.Configuration

import javax.inject.Inject

class ScreenSize @Inject constructor(private val context: Context) {
    /**
     * @return true if the screen is extra large
     */
    fun isLargeScreen(): Boolean = context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
}
