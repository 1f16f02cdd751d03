/*
 * Implements BrowserPresenter.View over a BrowserActivity. Most methods forward with the same
 * arguments and closeBrowser maps to finish. showSslDialog builds an AlertDialog from the page's
 * certificate state, and showSniffedVideo fills and reveals the video list in the activity's view
 * binding.
 */
package browser

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.view.targetUrl.LongPress
import acr.browser.lightning.browser.download.DownloadIconStatus
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.R
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.ssl.PageNavigation
import ssl.createSslDrawable
import android.view.View
import app.browser.tabs.TabViewState
import app.di.BrowserPresenter

/**
 * The presenter's view of the browser screen: passes each call on to the activity.
 */
class BrowserViewAdapter(private val activity: BrowserActivity) : BrowserPresenter.View {
    override fun renderState(viewState: BrowserViewState) = activity.renderState(viewState)
    override fun renderTabs(tabListState: List<TabViewState>) = activity.renderTabs(tabListState)
    override fun setSearchEngineIcon(drawableId: Int) = activity.setSearchEngineIcon(drawableId)
    override fun clearSearchFocus() = activity.clearSearchFocus()
    override fun showCloseTabDialog(tabToDelete: Int) = activity.showCloseTabDialog(tabToDelete)
    override fun showLinkLongPressDialog(longPress: LongPress) = activity.showLinkLongPressDialog(longPress)
    override fun showImageLongPressDialog(longPress: LongPress) = activity.showImageLongPressDialog(longPress)
    override fun showCustomView(view: View) = activity.showCustomView(view)
    override fun hideCustomView() = activity.hideCustomView()
    override fun launchFontSizeSettings() = activity.launchFontSizeSettings()
    override fun clearTabPager() = activity.clearTabPager()
    override fun closeBrowser() = activity.finish()
    override fun launchIntent(intent: Intent) = activity.launchIntent(intent)
    override fun showRenameFolderDialog(folderTitle: String) = activity.showRenameFolderDialog(folderTitle)

    override fun showSslDialog(navigation: PageNavigation) {
        // A valid navigation carries only a certificate, an invalid one also an error;
        // PageNavigationNone returns before any dialog is built.
        val (certificate, error) = when (navigation) {
            is PageNavigation.PageNavigationValid -> navigation.certificate to null
            is PageNavigation.PageNavigationInvalid -> navigation.certificate to navigation.error
            PageNavigation.PageNavigationNone -> return
        }
        // The error line and a blank line come first when there is an error, then issued-to,
        // issued-by and valid-until lines when a certificate exists; a valid page with no
        // certificate gets an empty message.
        val message = StringBuilder()
        if (error != null) message.append(activity.getString(R.string.ssl_error_message)).append("\n\n")
        if (certificate != null) {
            // A missing expiry date prints as empty text after the valid-until label.
            message.append(activity.getString(R.string.ssl_issued_to, certificate.issuedTo.cName)).append('\n')
                .append(activity.getString(R.string.ssl_issued_by, certificate.issuedBy.cName)).append('\n')
                .append(activity.getString(R.string.ssl_valid_until, certificate.validNotAfterDate?.toString() ?: ""))
        }
        // The title follows only the error, so a valid page reads as secure even without a
        // certificate; the OK button has no listener and just closes the dialog.
        AlertDialog.Builder(activity)
            .setIcon(createSslDrawable(activity, navigation))
            .setTitle(if (error == null) R.string.ssl_title_secure else R.string.ssl_title_insecure)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
    override fun setDownloadStatus(status: DownloadIconStatus, badgeCount: Int, count: Int) =
        activity.setDownloadStatus(status, badgeCount, count)
    override fun setMessage(message: String) = activity.setMessage(message)
    override fun setConnectState(connected: Boolean, state: Int) = activity.setConnectState(connected, state)
    override fun showProxyDialog() = activity.showProxyDialog()
    /**
     * The data is set before the list is made visible, so it appears already holding the new
     * video.
     */
    override fun showSniffedVideo(bean: VideoDataBean) {
        activity.getViewBinding().videoSnifferList.setData(bean)
        activity.getViewBinding().videoSnifferList.visibility = View.VISIBLE
    }
}
