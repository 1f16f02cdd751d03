/*
 * Pairs a zip download URL with an md5 string; both may be null.
 */
package acr.browser.lightning.config

import androidx.annotation.Keep

@Keep
data class H5Config(
    var md5: String? = null,
    var zipUrl: String? = null
)
