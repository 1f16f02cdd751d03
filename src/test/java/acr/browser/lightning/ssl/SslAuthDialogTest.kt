/*
 * Feeds SSL errors and HTTP auth requests into a WebViewTab's WebViewClient and answers the
 * dialogs it shows. Each fake handler appends what it is told to answers, so an assert checks both
 * the calls and their order. clickPositive presses the dialog's positive button and idles, so the
 * handler's reply has landed before checking.
 */
package acr.browser.lightning.ssl

import acr.browser.lightning.R
import android.content.DialogInterface
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.browser.tabs.WebViewTab
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SslAuthDialogTest {
    /**
     * JUnit makes a new instance for each test, so the activity, tab, client and answers list are
     * fresh every time.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val tab = WebViewTab(activity, 1, null, null, false)
    /**
     * The client is the one the tab installed on its WebView, read back through the shadow.
     */
    private val client = shadowOf(tab.webView).webViewClient
    private val answers = ArrayList<String>()

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun clickPositive(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs any work the button's listener posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sslWarningAsksAndRemembersDontAskAgain() {
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        fun error(url: String) = SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", "c", "d"), url)

        client.onReceivedSslError(tab.webView, handler, error("https://bad.example.com/"))
        val dialog = latestDialog()
        // Ticking "don't ask again" before accepting makes the choice stick for the host.
        dialog.findViewById<CheckBox>(R.id.checkBoxDontAskAgain)!!.isChecked = true
        clickPositive(dialog)
        assertEquals(listOf("proceed"), answers)

        // the stored choice answers the next error of that host without asking
        client.onReceivedSslError(tab.webView, handler, error("https://bad.example.com/other"))
        assertEquals(listOf("proceed", "proceed"), answers)
        // The latest dialog is still the first one, which shows that the second error opened no
        // new dialog.
        assertEquals(dialog, latestDialog())
    }

    @Test
    fun httpAuthDialogHandsTheCredentialsToTheWebView() {
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answers += "$username:$password" }
            override fun cancel() { answers += "cancel" }
        }
        client.onReceivedHttpAuthRequest(tab.webView, handler, "host.example.com", "Members")
        val dialog = latestDialog()
        assertEquals("Members", dialog.findViewById<TextView>(R.id.auth_request_realm_textview)!!.text.toString())
        // The trailing space in "ann " is dropped before the name is handed on, so the result is
        // "ann:secret".
        dialog.findViewById<EditText>(R.id.auth_request_username_edittext)!!.setText("ann ")
        dialog.findViewById<EditText>(R.id.auth_request_password_edittext)!!.setText("secret")
        clickPositive(dialog)
        assertEquals(listOf("ann:secret"), answers)
    }

    @Test
    fun httpAuthDialogKeepsSpacesInThePassword() {
        // Overrides only proceed. The default cancel is never expected here.
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answers += "$username:$password" }
        }
        client.onReceivedHttpAuthRequest(tab.webView, handler, "host.example.com", "Members")
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.auth_request_username_edittext)!!.setText("ann")
        dialog.findViewById<EditText>(R.id.auth_request_password_edittext)!!.setText(" secret ")
        clickPositive(dialog)
        // Unlike the username, the password keeps its spaces: " secret " arrives unchanged.
        assertEquals(listOf("ann: secret "), answers)
    }
}
