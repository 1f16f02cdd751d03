/*
 * Describes one zip resource by fileName, md5 and URL, with an optional ConfigRule attached.
 */
package acr.browser.lightning.config

import androidx.annotation.Keep

@Keep
data class XtConfig(
    var fileName: String? = null,
    var md5: String? = null,
    var zipUrl: String? = null,
    var rule: ConfigRule? = null
)
