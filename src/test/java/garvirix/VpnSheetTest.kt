package garvirix

import acr.browser.lightning.R
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.prefs.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 11: the VPN sheet follows the connect state; auto-connect switch; dismiss locked until connected. */
@RunWith(RobolectricTestRunner::class)
class VpnSheetTest {
    @Test
    fun sheetShowsStatesTogglesAutoConnectAndUnlocksDismissWhenConnected() {
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java).setup().get()
        val sheet = BottomGarviRixFragment.show(activity.supportFragmentManager, true, 0, true, false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = sheet.dialog!!
        val status = dialog.findViewById<TextView>(R.id.connect_status_text)
        val dismiss = dialog.findViewById<View>(R.id.iv_vpn_dialog_dismiss)
        assertEquals(activity.getString(R.string.hint_connect_start), status.text.toString())
        assertEquals(View.INVISIBLE, dismiss.visibility)

        sheet.updateConnectState(true, 1)
        assertEquals(activity.getString(R.string.hint_connect_ing), status.text.toString())
        sheet.updateConnectState(true, 3)
        assertEquals(activity.getString(R.string.hint_connect_complete), status.text.toString())
        assertEquals(View.VISIBLE, dismiss.visibility)

        val auto = dialog.findViewById<Switch>(R.id.tv_vpn_auto_switch)
        auto.isChecked = !PrefStore.UserPrefs.isVpnAuto()
        assertEquals(auto.isChecked, PrefStore.UserPrefs.isVpnAuto())

        dismiss.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
    }
}
