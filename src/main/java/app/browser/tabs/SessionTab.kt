/*
 * Wraps a saved tab Bundle and an initial title around TabBase, keeping a path string that
 * updatePath sets and videoTitle returns.
 */
package app.browser.tabs

import android.os.Bundle

class SessionTab(private val bundle: Bundle, private val initialTitle: String) : TabBase(bundle) {

    fun getBundle(): Bundle = bundle
    fun getInitialTitle(): String = initialTitle
    private var path =""

    override val videoTitle: String
        get() = path

    fun updatePath(path: String) {
        this.path = path
    }
}
