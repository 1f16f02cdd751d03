/*
 * Adds a greyscale-copy extension to Bitmap.
 */
package app.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * A grey copy of the bitmap.
 */
fun Bitmap.toGrayscale(): Bitmap {
    // A new ARGB_8888 bitmap of the same size; the source is left unchanged.
    val grey = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Saturation 0 turns each colour into its grey.
    val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
    Canvas(grey).drawBitmap(this, 0f, 0f, paint)
    return grey
}
