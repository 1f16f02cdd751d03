package app.lifecycle

import android.os.Bundle

/**
 * Told when the host activity has been created.
 */
interface CreateListener {
    fun onActivityCreated(savedInstanceState: Bundle?)
}
