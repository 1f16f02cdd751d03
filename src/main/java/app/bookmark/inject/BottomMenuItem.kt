/*
 * Describes one bottom-menu row: drawable resource id, label, click action.
 */
package app.bookmark.inject

data class BottomMenuItem(
    val id: Int,
    val text: String,
    val onClick: () -> Unit
)
