package acr.browser.lightning.vpn

import androidx.appcompat.app.AppCompatActivity
import app.crash.AppBootstrap

/**
 * Base of the app's screens. Once the background components are started, [onVpnConnected] is
 * called (through ServiceManager.attachActivity).
 */
open class BaseFragmentActivity : AppCompatActivity() {

    /** Called on the main thread when the background components are ready for this activity. */
    open fun onVpnConnected() {
    }

    /** Called once the window shows, after each resume. */
    open fun onWindowVisible() {
    }

    override fun onPostResume() {
        super.onPostResume()
        onWindowVisible()
    }

    /** Starts the background components for this activity (once), then [onVpnConnected] follows. */
    fun checkVpnStatus() {
        AppBootstrap.onActivityCreate(this)
    }
}
