/*
 * Forwards straight to DefaultBrowserActivity and finishes itself so it does not stay on the back
 * stack.
 */
package acr.browser.lightning

import acr.browser.lightning.vpn.BaseFragmentActivity
import android.content.Intent
import android.os.Bundle

class LaunchActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, DefaultBrowserActivity::class.java))
        finish()
    }
}
