/*
 * Wraps ContentResolver calls for picker URIs: a display name with a path fallback, plus deferred
 * input and output streams.
 */
package helper

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import io.reactivex.rxjava3.core.Maybe
import java.io.InputStream
import java.io.OutputStream

/**
 * Reads and writes documents picked through the system file picker.
 */
object FileUtils {

    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String? {
        // use closes the cursor. A missing row or a null name falls through to the path segment.
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        // Last resort; may itself be null.
        return uri.lastPathSegment
    }

    /** Empty when the document can't be opened. */
    @JvmStatic
    fun openInput(context: Context, uri: Uri): Maybe<InputStream> =
        Maybe.fromCallable { context.contentResolver.openInputStream(uri) }

    /**
     * Deferred: the stream opens only when the Maybe is subscribed.
     */
    @JvmStatic
    fun openOutput(context: Context, uri: Uri): Maybe<OutputStream>? =
        Maybe.fromCallable { context.contentResolver.openOutputStream(uri) }
}
