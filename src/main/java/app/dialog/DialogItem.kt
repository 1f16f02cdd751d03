/*
 * Holds one dialog entry: a string-resource title, a selected flag that defaults to true, and the
 * click action DialogHelper runs; the icon fields are only stored.
 */
package app.dialog

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class DialogItem(
    private val icon: Drawable? = null,
    @DrawableRes
    private val iconRes: Int? = null,
    @StringRes
    private val titleRes: Int,
    private val selected: Boolean = true,
    private val onClick: () -> Unit,
) {
    fun isSelected() = selected
    val title: Int
        get() = titleRes

    fun invokeClick() = onClick()
}
