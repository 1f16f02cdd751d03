package acr.browser.lightning.vpn

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens. Once the background components are started, [onVpnConnected] is
 * called (through ServiceManager.attachActivity).
 */
open class BaseFragmentActivity : AppCompatActivity() {

    /** Called on the main thread when the background components are ready for this activity. */
    open fun onVpnConnected() {
    }
}
