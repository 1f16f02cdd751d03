/*
 * Receives a Bundle, possibly null, tagged with an integer selector.
 */
package callback

import android.os.Bundle

interface BundleListener {
    fun deliverBundle(which: Int, data: Bundle?)
}
