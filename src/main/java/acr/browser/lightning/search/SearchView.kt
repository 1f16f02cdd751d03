package acr.browser.lightning.search

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

/**
 * The address bar: an AutoCompleteTextView that shows suggestions while typing.
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : AutoCompleteTextView(context, attrs, defStyleAttr)
