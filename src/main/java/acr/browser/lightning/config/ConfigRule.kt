/*
 * Holds seven nullable rule strings, each defaulting to null, so the no-argument constructor gives
 * an all-null rule.
 */
package acr.browser.lightning.config

import androidx.annotation.Keep

@Keep
data class ConfigRule(
    var homePage: String? = null,
    var detailsPage: String? = null,
    var specialPage: String? = null,
    var homePageStartJs: String? = null,
    var deatilsPageStartJs: String? = null,
    var otherPageStartJs: String? = null,
    var updateValidJs: String? = null
)
