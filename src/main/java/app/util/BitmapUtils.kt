/*
 * Converts bitmaps to and from Base64 text. Decoding gives back a bitmap, or null. Encoding writes
 * a PNG and returns its Base64 form, or an empty string when there is no image.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException

object BitmapUtils {
@JvmStatic
fun decodeBase64(text: String): Bitmap? {
    val bytes = Base64.decode(text, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}


@JvmStatic
fun encodeToBase64(image: Bitmap?): String {
    if (image == null) return ""

    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 80 does not change the output.
    image.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)

    try {
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()

    } catch (e: IOException) {
        e.printStackTrace()
    }

    val imageBytes = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(imageBytes, Base64.DEFAULT)
}
}
