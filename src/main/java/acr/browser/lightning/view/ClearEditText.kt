/*
 * An EditText that shows a clear icon on its right while it has focus and holds text. A text
 * watcher and a focus listener add or remove the icon as the right compound drawable. A touch
 * listener empties the field when a touch is released over that drawable, and that edit then hides
 * the icon through the watcher. showClearIcon also rewrites the padding.
 */
package acr.browser.lightning.view

import acr.browser.lightning.AppDrawables

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import app.util.ContextUtils

/**
 * An [EditText] that shows an icon to clear the text all at once.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * Both sizes are converted from dp to pixels once: the icon is 18dp square and the right
     * padding is 16dp.
     */
    private val iconSize = ContextUtils.dpToPx(context, 18f).toInt()
    private val rightPadding = ContextUtils.dpToPx(context, 16f).toInt()

    init {

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The icon appears only while focused, so text set on an unfocused field does not
                // show it.
                if (text.toString().isEmpty()) {
                    hideClearIcon()
                } else if (isFocused) {
                    showClearIcon()
                }

            }
        })

        setOnTouchListener { view, motionEvent ->
            return@setOnTouchListener handleTouch(view, motionEvent)
        }

        setOnFocusChangeListener { view, hasFocus ->
            handleFocusChange(view, hasFocus)
        }

    }

    // Clears the text when a touch ends over the right-hand icon area.
    private fun handleTouch(view: View, motionEvent: MotionEvent): Boolean {
        performClick()

        // Index 2 is the right drawable. totalPaddingRight covers the icon plus the padding, so
        // with a width of 300px and a value of 60, any x of 240 or more counts as an icon hit.
        if (view is EditText && view.compoundDrawables[2] != null && motionEvent.x >= this.width - view.totalPaddingRight) {
            // Only ACTION_UP clears the text, and other events return false so normal cursor
            // handling continues.
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                setText("")
                return true
            }
        }
        return false
    }

    private fun handleFocusChange(view: View, hasFocus: Boolean) {
        // Empty text skips this handler, because the watcher has already hidden the icon.
        if (text != null && !text.toString().isEmpty()) {
            if (hasFocus) {
                showClearIcon()

                val textLength = text.toString().length

                if (textLength > 0) {
                    // Gaining focus moves the cursor to the end of the text.
                    setSelection(textLength)
                }
            } else {
                hideClearIcon()
            }
        }
    }

    private fun hideClearIcon() {
        this.setCompoundDrawables(null, null, null, null)
    }

    private fun showClearIcon() {
        // Show the icon and ensure correct padding
        val icon = ResourcesCompat.getDrawable(resources, AppDrawables.ui_browsinghistory_icon_close_sel, null)
        icon?.setBounds(0, 0, iconSize, iconSize)

        setCompoundDrawables(null, null, icon, null)
        // Top and bottom padding become 0, overriding any XML padding. hideClearIcon leaves this
        // padding in place.
        setPadding(paddingLeft, 0, rightPadding, 0)
    }

}
