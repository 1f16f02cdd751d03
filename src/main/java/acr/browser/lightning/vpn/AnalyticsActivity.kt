/*
 * Base activity that sets up Firebase analytics in onCreate, after the superclass setup, so every
 * subclass that calls super.onCreate gets it.
 */
package acr.browser.lightning.vpn

import android.annotation.SuppressLint
import android.os.Bundle

import app.vpn.report.VpnAnalytics
import com.dalbemex.chameleon.appbase.BaseActivity

class AnalyticsActivity : BaseActivity() {
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnAnalytics.initFirebaseAnalytics(this)
    }

}
