/*
 * Wraps a vertical pager in a FrameLayout and, in horizontal mode, splits gestures by where they
 * start. Touches in the left or right third can become vertical drags whose distances go to the
 * current SVideoPageFragment, while middle-third touches and clearly horizontal moves go to the
 * pager. onInterceptTouchEvent claims edge-third downs, then onTouchEvent decides on each move
 * whether the gesture is a vertical drag, a horizontal swipe or still undecided, and a listener
 * hears when a drag begins and ends. Outside horizontal mode this custom handling is skipped.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import logging.Logger

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.MotionEventCompat
import androidx.viewpager.widget.ViewPager

class ViewPagerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var viewPager: VerticalViewPager? = null
    private var adapter: PageAdapter? = null

    /**
     * 是否水平方向（否：竖直方向）
     */
    private var horizontal = false
    /**
     * Touch slop in pixels for this display; the move thresholds below are 2 and 2.2 times it.
     */
    private var touchSlop = android.view.ViewConfiguration.get(context).scaledTouchSlop
    /**
     * True once a move was judged vertical; from then on moves become gesture scroll instead of
     * going to the pager.
     */
    private var isBeingDragged = false
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * True once a move was judged horizontal; the rest of that gesture goes straight to the pager
     * until up or cancel.
     */
    private var isUnDrag = false
    /**
     * Only pointer id 0 is handled; a down with another id falls back to the default handling.
     */
    private var activePointer = INVALID_POINTER

    // 左边 1，中间 -1，右边 2
    private val defaultTouchType = -1
    /**
     * Set on each claimed down from the touch's third and reset to the default when a drag ends.
     */
    private var touchType = defaultTouchType

    private var gestureDragListener: GestureDragListener? = null

    private val logger = Logger.getLogger(ViewPagerContainer::class.java)

    /**
     * 把竖直方向的手势滑动距离传给当前页面
     */
    private fun updateGestureScroll(touchType: Int, distanceY: Float) {
        logger.debug("lyy updateGestureActionScroll mTouchType=$touchType distanceY=$distanceY")
        // Only the adapter's primary fragment receives the distance, and only when it is an
        // SVideoPageFragment; otherwise the move is dropped.
        viewPager?.let {
            val mFragment = adapter?.primaryFragment
            if (mFragment is SVideoPageFragment) {
                mFragment.updateGestureActionScroll(touchType, distanceY)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(LayoutRes.view_viewpager_container, this, true)
        viewPager = findViewById(AppIds.verticalVp)
    }

    fun addPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager?.addOnPageChangeListener(listener)
    }

    fun jumpToItem(index: Int) {
        viewPager?.setCurrentItem(index, false)
    }

    fun getCurrentItem(): Int? {
        return viewPager?.currentItem
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        logger.debug("lyy onTouchEvent event=" + event?.action)
        if (!horizontal) {
            return super.onInterceptTouchEvent(event)
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                activePointer = MotionEventCompat.getPointerId(event, 0)
                if (activePointer != 0) {
                    return super.onTouchEvent(event)
                }
                downX = event.getX(activePointer)
                downY = event.getY(activePointer)
                // Example: width 900 gives integer thirds at 300 and 600, so downX 250 is type 1,
                // 700 is type 2 and 450 is the default.
                touchType = if (downX < width / 3) {
                    1
                } else if (downX > width / 3 * 2) {
                    2
                } else {
                    defaultTouchType
                }
                logger.debug("lyy onTouchEvent ACTION_DOWN mTouchType=$touchType")
                // The down also goes to the pager, so it has seen the gesture start if later moves
                // are handed to it.
                viewPager?.dispatchTouchEvent(event)
                // Returning false for a middle-third down lets the rest of that gesture bypass
                // this view.
                return if (touchType != defaultTouchType) {
                    lastX = downX
                    lastY = downY
                    isUnDrag = false
                    true
                } else {
                    false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = MotionEventCompat.findPointerIndex(event, activePointer)
                // -1 means the tracked pointer is absent from this event.
                if (pointerIndex == -1) {
                    return false
                }
                // 获得x,y轴的偏移
                val x = MotionEventCompat.getX(event, pointerIndex)
                val y = MotionEventCompat.getY(event, pointerIndex)
                // Deltas are per event, since lastX and lastY advance on every move, so each
                // single move is tested rather than the total since down.
                val dx = x - lastX
                val dy = y - lastY

                lastX = x
                lastY = y

                logger.debug("lyy ACTION_MOVE mIsBeingDragged=$isBeingDragged")
                if (!isBeingDragged) {
                    logger.debug("lyy ACTION_MOVE mIsUnDrag=$isUnDrag")
                    if (isUnDrag) {
                        viewPager?.dispatchTouchEvent(event)
                        return false
                    }
                    when {
                        // Example: with slop 8 px, a move of dy 20 and dx 5 passes 17.6 and beats
                        // dx, so the gesture becomes a vertical drag.
                        Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > touchSlop * 2.2f -> {
                            isBeingDragged = true
                            gestureDragListener?.onDragStateChanged(true)
                            logger.debug("lyy abs mIsBeingDragged=$isBeingDragged")
                            // The pager gets a cancel so it drops its half-started gesture before
                            // this view takes over.
                            event.action = MotionEvent.ACTION_CANCEL
                            viewPager?.dispatchTouchEvent(event)
                            return true
                        }

                        else -> {
                            viewPager?.dispatchTouchEvent(event)
                            // A move over twice the slop sideways hands the rest of the gesture to
                            // the pager; smaller moves stay undecided and return true to keep
                            // receiving events.
                            if (Math.abs(dx) > touchSlop * 2) {
                                isUnDrag = true
                                return false
                            }
                            return true
                        }
                    }
                }
                // dy is negated, so moving the finger up gives a positive distance.
                updateGestureScroll(touchType, -dy)
                return isBeingDragged
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                logger.debug("lyy ACTION_UP mIsBeingDragged=$isBeingDragged mIsUnDrag=$isUnDrag")
                val pointerIndex = MotionEventCompat.findPointerIndex(event, activePointer)
                if (pointerIndex == -1) {
                    return false
                }
                // Ending a drag resets the touch type and sends the page a zero scroll with the
                // default type.
                if (isBeingDragged) {
                    isBeingDragged = false
                    gestureDragListener?.onDragStateChanged(false)
                    touchType = defaultTouchType
                    updateGestureScroll(defaultTouchType, 0f)
                    return true
                }

                // A gesture that never became a drag ends by clearing the horizontal flag and
                // passing the up or cancel to the pager.
                isUnDrag = false
                viewPager?.dispatchTouchEvent(event)
                return super.onTouchEvent(event)
            }

            else -> {
                return super.onTouchEvent(event)
            }
        }
    }

    /**
     * Claims a gesture at its down only when it starts in an edge third, so later events come to
     * onTouchEvent, which forwards the down to the pager.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        logger.debug("lyy onInterceptTouchEvent event=" + ev?.action)
        if (!horizontal) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下时的触摸点ID
                activePointer = MotionEventCompat.getPointerId(ev, 0)
                if (activePointer != 0) {
                    return super.onInterceptTouchEvent(ev)
                }
                //记录按下时的X,Y轴坐标
                downX = ev.getX(activePointer)
                downY = ev.getY(activePointer)
                touchType = if (downX < width / 3) {
                    1
                } else if (downX > width / 3 * 2) {
                    2
                } else {
                    defaultTouchType
                }
                logger.debug("lyy onTouchEvent ACTION_DOWN mTouchType=$touchType")
                return if (touchType != defaultTouchType) {
                    lastX = downX
                    lastY = downY
                    true
                } else {
                    false
                }
            }

            // Clears the horizontal flag for gestures whose end did not reach onTouchEvent.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isUnDrag = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setCurrentItem(index: Int, smoothScroll: Boolean) {
        viewPager?.setCurrentItem(index, smoothScroll)
    }

    fun setGestureDragListener(listener: GestureDragListener) {
        gestureDragListener = listener
    }

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    fun setOrientationHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    /**
     * Both the pager and this view keep the adapter; updateGestureScroll reads its
     * primaryFragment.
     */
    fun setViewPagerAdapter(adapter: PageAdapter?) {
        this.adapter = adapter
        this.viewPager?.setAdapter(adapter)
    }

    interface GestureDragListener {
        fun onDragStateChanged(isBeginDrag: Boolean)
    }

    companion object {
        private const val INVALID_POINTER = -1
    }
}
