/*
 * Draws a three-quarter circle outline and turns it 10 degrees every 50 ms while visible, so one
 * full turn takes 36 frames, at least 1.8 seconds; setDarkMode switches the stroke color and
 * redraws.
 */
package acr.browser.lightning.vpn.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The spinning "connecting" mark shown in place of the VPN icon.
 */
class VpnAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 3 dp in pixels, e.g. 6 px at density 2.
        strokeWidth = 3 * context.resources.displayMetrics.density
    }
    private val bounds = RectF()
    private var angle = 0f

    init {
        setDarkMode(false)
    }

    fun setDarkMode(dark: Boolean) {
        paint.color = if (dark) Color.WHITE else Color.DKGRAY
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The left padding is used on every side, plus the stroke width, which keeps the stroke
        // inside the view.
        val inset = paint.strokeWidth + paddingLeft
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, angle, 270f, false, paint)
        if (visibility == VISIBLE) {
            angle = (angle + 10f) % 360f
            postInvalidateDelayed(50)
        }
    }
}
