/*
 * Opens Android share sheets for plain text or a video file and records share clicks as analytics
 * events. Each share builds an ACTION_SEND intent, wraps it in a chooser with no title and starts
 * it. Any exception, such as there being no activity to handle the intent, is caught and ignored,
 * so callers get no sign that the share failed.
 */
package app.util

import acr.browser.lightning.AppStrings
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.stat.StatEvents
import app.util2.StringLookup
import com.alibaba.fastjson.JSONObject
import java.io.File

object ShareUtils {
    @JvmStatic
    fun logShareClick(fromPage: String) {
        // Sends a click event whose JSON is {"page": fromPage, "event": "share app"}.
        StatEvents.reportKeyValue(
            "click",
            JSONObject().apply {
                put("page", fromPage)
                put("event", "share app")
            }.toJSONString()
        )
    }

    @JvmStatic
    fun shareText(context: Context, title: String, text: String) {
        try {
            Intent(Intent.ACTION_SEND)

                .apply {
                    action = Intent.ACTION_SEND
                    // The shared text is the localized share heading with the given text appended
                    // directly, with no separator.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        StringLookup.getString(AppStrings.menu_share_text_head) + text
                    )
                    putExtra(Intent.EXTRA_TITLE, title)
                    data = Uri.parse(text)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "text/plain"
                }
                .also { context.startActivity(Intent.createChooser(it, null)) }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun shareVideo(context: Context, title: String, path: String) {
        try {
            // The video goes in EXTRA_STREAM, and the read-permission flag lets the receiving app
            // open the content URI.
            Intent(Intent.ACTION_SEND)

                .apply {
                    action = Intent.ACTION_SEND

                    // From N on, a content URI is built instead of a file URI. The authority must
                    // match the manifest's provider, and the path must lie under its configured
                    // paths, or the call throws and is swallowed below.
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            context,
                            "site.xfree.browser.fileprovider", File(path)
                        )
                    } else {
                        // Before N, a plain file URI for the path is shared.
                        Uri.fromFile(File(path))
                    }
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_TITLE, title)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "video/*"
                }
                .also { context.startActivity(Intent.createChooser(it, null)) }
        } catch (e: Exception) {
        }
    }
}
