/*
 * After each edit, removes every character-style and paragraph-style span across the whole text,
 * leaving plain characters. The before-change and on-change callbacks do nothing.
 */
package home

import android.text.Editable
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.text.style.ParagraphStyle

/**
 * Drops the styles pasted text brings into the address bar.
 */
class SearchTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(e: Editable) {
        e.getSpans(0, e.length, CharacterStyle::class.java).forEach { e.removeSpan(it) }
        e.getSpans(0, e.length, ParagraphStyle::class.java).forEach { e.removeSpan(it) }
    }
}
