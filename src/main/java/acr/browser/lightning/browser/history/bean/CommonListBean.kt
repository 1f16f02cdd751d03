/*
 * Serializable row holding an optional icon resource, a title and an event type code.
 */
package acr.browser.lightning.browser.history.bean

import java.io.Serializable

data class CommonListBean(
    val hasIcon: Boolean, val resId: Int, val title: String,
    val eventType: Int
) : Serializable
