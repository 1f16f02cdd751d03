/*
 * Config payload holding one optional H5Config and an optional list of XtConfig entries.
 */
package acr.browser.lightning.config

import androidx.annotation.Keep

@Keep
data class ConfigBean(
    var h5: H5Config? = null,
    var xtNewList: List<XtConfig>? = null
)
