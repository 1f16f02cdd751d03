/*
 * Turns each touch gesture into either a tap or a drag. A gesture becomes a drag once the finger
 * moves past the system touch slop from where it went down. From then on the view follows the
 * finger in screen coordinates, kept inside its parent. The gesture state is reset on down, up and
 * cancel.
 */
package acr.browser.lightning.download.video.sniff

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.ralleren.RootViewObserver
import app.ralleren.RootViewUpdater

/**
 * A floating view the user can drag inside its parent. A tap goes to the click listener's
 * onUpdate; the end of a drag goes to the move listener's onShow with the view at its new place.
 */
abstract class FloatRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var clickListener: RootViewUpdater? = null
    private var moveListener: RootViewObserver? = null
    /**
     * The distance in pixels a finger may move before a press counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * The view's own x and y at the down event; each move places the view at this point plus the
     * finger's total offset.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Once set, this stays true for the rest of the gesture, so moving back within the slop keeps
     * dragging.
     */
    private var dragging = false

    fun setFloatClickListener(listener: RootViewUpdater?) {
        clickListener = listener
    }

    fun setFloatMoveListener(listener: RootViewObserver?) {
        moveListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = x
                startY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // With a slop of 8 px, a move of 5 px right and 3 px down stays a tap, while 9 px
                // right starts the drag.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true
                    val parentView = parent as? View
                    // This is the highest x that keeps the view fully inside the parent. A view
                    // wider than its parent gets 0 here, which pins x at 0.
                    val maxX = ((parentView?.width ?: 0) - width).toFloat().coerceAtLeast(0f)
                    val maxY = ((parentView?.height ?: 0) - height).toFloat().coerceAtLeast(0f)
                    // With no parent there is no clamping. Example: parent 1080 wide, view 200
                    // wide, start x 900, finger +100: 1000 is clamped to 880.
                    x = if (parentView == null) startX + dx else (startX + dx).coerceIn(0f, maxX)
                    y = if (parentView == null) startY + dy else (startY + dy).coerceIn(0f, maxY)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    moveListener?.onShow(this)
                } else {
                    clickListener?.onUpdate(this)
                }
                dragging = false
            }
            // A cancelled gesture reports neither a tap nor the end of a drag.
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true
    }
}
