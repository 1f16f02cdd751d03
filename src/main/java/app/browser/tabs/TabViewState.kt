/*
 * Immutable display state for one tab row. Equality over all fields drives the adapter's change
 * detection, and isSelected exposes the private selected flag.
 */
package app.browser.tabs

import android.graphics.Bitmap

data class TabViewState(
    val id: Int,
    val icon: Bitmap?,
    val title: String,
    private val selected: Boolean,
    val screenShot: String,
    val url: String,

    ) {
    val isSelected: Boolean get() = selected
    override fun toString(): String {
        return "TabViewState(id=$id, icon=$icon, title='$title', isSelected=$selected, screenShot=$screenShot), url=$url"
    }
}
