/*
 * Cross-fades a background between a transparent color and a theme-resolved selected color, and
 * tracks its state so start and reverse only animate when the state actually changes.
 */
package acr.browser.lightning.browser.tab.view

import acr.browser.lightning.Consumer
import acr.browser.lightning.ColorRes
import theme.ThemeUtils as LightningDialogBuilder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable

import androidx.core.content.ContextCompat

class BackgroundDrawable(context: Context) : TransitionDrawable(arrayOf<Drawable>(ColorDrawable(ContextCompat.getColor(context, ColorRes.transparent)), ColorDrawable(LightningDialogBuilder.getColor(context, Consumer.selectedBackground)))) {

    // Whether the drawable currently shows the selected layer; repeated calls in the same direction are ignored.
    private var started = false

    override fun reverseTransition(i: Int) {
        if (started) {
            super.reverseTransition(i)
        }
        started = false
    }

    /**
     * Animates only from the unselected state, and the flag is set even when the call is skipped,
     * so two starts in a row animate once.
     */
    override fun startTransition(i: Int) {
        if (!started) {
            super.startTransition(i)
        }
        started = true
    }
}
