/*
 * Draws a fixed bitmap stretched over the bounds, with three dots on the horizontal centre line,
 * one of which is drawn larger and white in turn. An infinite ValueAnimator counts from 0 to 3
 * every 1200 ms, and updateFrame invalidates only when that integer changes, so redraws happen at
 * most once per step rather than every animation frame. onBoundsChange must run before draw
 * because the dot centres stay null until then and draw dereferences them with !!. start and stop
 * only drive the animator.
 */
package acr.browser.lightning.download.video.sniff

import acr.browser.lightning.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.ralleren.DisplayUtils

class SniffAnimDrawable(private val context: Context) : Drawable(), Animatable {

    private val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ui_home_icon_explorebox_nor)
    private val srcRect = Rect()
    private val dstRect = Rect()

    /**
     * Filled in by onBoundsChange; an unsized drawable would throw in draw.
     */
    private val dotCenters = arrayOfNulls<PointF>(3)
    private var animatedIndex = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var colorFilter: ColorFilter? = null

    private var drawAlpha = 255

    private val smallRadius = DisplayUtils.dpToPx(context, 1.5f)
    private val largeRadius = DisplayUtils.dpToPx(context, 2.1f)
    private val dotColor = ContextCompat.getColor(context, R.color.gray_dadbda)

    /**
     * Values 0, 1 and 2 pick a dot to highlight, while 3 matches no dot index, so at that value
     * every dot is small.
     */
    private var animator: ValueAnimator? = ValueAnimator.ofInt(0, 3)
            .apply {
                duration = 1200
                addUpdateListener { updateFrame(it) }
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
            }

    init {
        srcRect.set(0, 0, bitmap.width, bitmap.height)
    }

    private fun updateFrame(animator: ValueAnimator) {
        val frameIndex = animator.animatedValue as Int
        // Filters out the many animation frames that carry the same integer, avoiding redundant
        // invalidations.
        if (animatedIndex != frameIndex) {
            animatedIndex = frameIndex
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        paint.colorFilter = colorFilter
        paint.alpha = drawAlpha
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)

        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f
        for (index in 0..2) {
            var radius = smallRadius
            paint.color = dotColor

            if (animatedIndex == index) {
                radius = largeRadius
                paint.color = Color.WHITE
            }
            // Setting the colour above resets the alpha to the colour's own alpha, which is then
            // scaled by drawAlpha; for example, white (255) at drawAlpha 128 gives 255*128/255 =
            // 128.
            paint.alpha = paint.alpha * drawAlpha / 255
            val center = dotCenters[index]
            canvas.drawCircle(center!!.x, center.y, radius, paint)
        }
    }

    override fun isRunning(): Boolean {
        return animator?.isRunning == true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        srcRect.set(0, 0, bitmap.width, bitmap.height)
        dstRect.set(0, 0, bounds.width(), bounds.height())
        // The dots sit at a quarter, half and three quarters of the width; bounds of 40x20 at the
        // origin give centres (10,10), (20,10) and (30,10).
        dotCenters[0] = PointF(bounds.centerX() / 2f, bounds.centerY().toFloat())
        dotCenters[1] = PointF(bounds.centerX().toFloat(), bounds.centerY().toFloat())
        dotCenters[2] = PointF(bounds.centerX() * 3f / 2f, bounds.centerY().toFloat())
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        paint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        // The run block executes only when the filter differs, so setting an equal filter does not
        // invalidate.
        colorFilter != filter && run {
            colorFilter = filter
            paint.colorFilter = filter
            invalidateSelf()
            true
        }
    }

    override fun start() {
        animator?.start()
    }

    override fun stop() {
        animator?.cancel()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
