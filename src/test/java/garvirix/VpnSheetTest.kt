/*
 * Drives the VPN bottom sheet in three Robolectric tests. One shows the sheet directly and feeds
 * it connect states. One opens it from the browser's VPN icon and drives its state through the
 * shared connect helper. One checks the label on the full-screen dialog. Each test idles the main
 * looper after showing a dialog, so the fragment transaction has run and the views exist before
 * they are looked up.
 */
package garvirix

import acr.browser.lightning.R
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.vpn.BaseFragmentActivity
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import app.dialog.FullscreenDialogFragment
import org.robolectric.shadows.ShadowDialog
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

/** The VPN sheet follows the connect state; auto-connect switch; dismiss locked until connected. */
@RunWith(RobolectricTestRunner::class)
class VpnSheetTest {
    @Test
    fun sheetShowsStatesTogglesAutoConnectAndUnlocksDismissWhenConnected() {
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java).setup().get()
        // Showing only commits a fragment transaction, so the dialog is not there until the looper
        // is idled on the next line.
        val sheet = BottomVpnFragment.show(activity.supportFragmentManager, true, 0, true, false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = sheet.dialog!!
        val status = dialog.findViewById<TextView>(R.id.connect_status_text)
        val dismiss = dialog.findViewById<View>(R.id.iv_vpn_dialog_dismiss)
        assertEquals(activity.getString(R.string.hint_connect_start), status.text.toString())
        // Before connection the dismiss button is invisible rather than gone, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, dismiss.visibility)

        // State 1 shows the in-progress text, and state 3 shows the completed text and makes
        // dismiss visible.
        sheet.updateConnectState(true, 1)
        assertEquals(activity.getString(R.string.hint_connect_ing), status.text.toString())
        sheet.updateConnectState(true, 3)
        assertEquals(activity.getString(R.string.hint_connect_complete), status.text.toString())
        assertEquals(View.VISIBLE, dismiss.visibility)

        // the sheet's words: the tips and the auto-connect switch's label
        assertEquals(activity.getString(R.string.vpn_tips), dialog.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertEquals(activity.getString(R.string.vpn_auto_start), dialog.findViewById<TextView>(R.id.tv_vpn_auto_start).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_vpn_auto_start_content).text.isNotEmpty())
        val auto = dialog.findViewById<Switch>(R.id.tv_vpn_auto_switch)
        // The switch is set to the opposite of the stored preference, so the assertion proves the
        // change is written back whichever value it started from.
        auto.isChecked = !PrefStore.UserPrefs.isVpnAuto()
        assertEquals(auto.isChecked, PrefStore.UserPrefs.isVpnAuto())

        // Once connected, dismiss closes the sheet: either the dialog is dropped or it is no
        // longer showing.
        dismiss.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun theVpnIconOpensTheSheetWhichWithTheIconFollowsTheConnectState() {
        // the helper outlives earlier tests' apps: idle, no receiver left on an old app, no auto-connect
        V2RayConnectHelper.setConnectState(0)
        // Wrapped so that any failure to unregister does not fail the test.
        runCatching { V2RayConnectHelper.unregisterMsgReceiver() }
        PrefStore.GeneralPrefs.setEmbezzle()
        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java).setup()
        val activity = browser.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.getViewBinding().vpnIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This is the tag the sheet is added under when opened from the icon; the cast fails if
        // another fragment holds that tag.
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomGarviRixFragment") as BottomVpnFragment
        val status = sheet.dialog!!.findViewById<TextView>(R.id.connect_status_text)
        assertEquals(activity.getString(R.string.hint_connect_start), status.text.toString())
        V2RayConnectHelper.setConnectState(3) // what the service's start success (31) sets
        assertEquals(activity.getString(R.string.hint_connect_complete), status.text.toString())
        // The icon is checked by the resource its drawable was created from, which shows the
        // connect state swaps the icon as well as the sheet's text.
        assertEquals(R.drawable.ui_home_icon_anquan_sel, shadowOf(activity.getViewBinding().vpnIcon.drawable).createdFromResId)
        V2RayConnectHelper.setConnectState(0)
        assertEquals(R.drawable.ui_home_icon_lose_sel, shadowOf(activity.getViewBinding().vpnIcon.drawable).createdFromResId)
        // The browser activity is destroyed at the end because the connect helper is shared across
        // tests.
        browser.destroy()
    }

    @Test
    fun theForbiddenScreensWayOutHasAWord() {
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java).setup().get()
        FullscreenDialogFragment.newInstance().show(activity.supportFragmentManager, "forbidden")
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog returns the most recently shown dialog, here the full-screen one.
        assertEquals(activity.getString(R.string.app_exit), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_action).text.toString())
    }
}
