/*
 * Preloads the page next to the current one during a drag once the finger has moved far enough.
 * onPageScrolled measures pixel movement from a per-gesture baseline, onPageScrollStateChanged
 * tracks dragging and resets the baseline and request flag at idle, and onPageSelected keeps the
 * index that neighbours are counted from.
 */
package acr.browser.lightning.player.base

import logging.Logger

import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class AdvanceLoadPageListener(private val adapter: PageAdapter) : ViewPager.OnPageChangeListener {

    companion object {
        private const val PRELOAD_PX_THRESHOLD = 100
    }

    private var currentPosition = 0
    private var loadRequested = false
    private var lastScrollOffset = 0
    private var dragging = false
    private var logger: Logger = Logger.create(
        AdvanceLoadPageListener::class.java
    )

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // A zero baseline marks a new gesture, so the first offset becomes the baseline instead of
        // being measured.
        if (lastScrollOffset == 0) {
            lastScrollOffset = positionOffsetPixels
            return
        }
        val delta = positionOffsetPixels - lastScrollOffset
        tryAdvanceLoad(delta)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            loadRequested = false
            lastScrollOffset = 0
        }
        dragging = state == ViewPager.SCROLL_STATE_DRAGGING
    }

    private fun tryAdvanceLoad(delta: Int) {
        if (loadRequested) return
        if (!dragging || abs(delta) < PRELOAD_PX_THRESHOLD) return

        // Example: baseline 20 px and offset 150 px give delta 130, past the 100 px threshold, so
        // page currentPosition + 1 is preloaded; a negative delta picks the previous page.
        val advancePos = if (delta > 0) currentPosition + 1 else currentPosition - 1
        logger.info("tryAdvanceLoad advanceToLoad position=$advancePos")

        val frag = adapter.getFragment(advancePos)
        if (frag is BaseLazyFragment) {
            frag.onPreload()
            // Set only after a preload, so at most one preload is asked for per gesture until the
            // pager returns to idle.
            loadRequested = true
        } else {
            logger.info("tryAdvanceLoad fragment not found !!")
        }
    }
}
