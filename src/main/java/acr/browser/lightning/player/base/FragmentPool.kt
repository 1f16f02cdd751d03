/*
 * Reuses page fragments across the pager. obtainFragment takes a detached cached fragment of the
 * VIDEO type or builds a new SVideoPageFragment, then sets its position and a fresh argument
 * bundle holding the page data under "data". Removed fragments return through cacheFragment, and
 * recycleAll calls onRecycle on each cached one before emptying the cache.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.utils.VideoFromType

import android.os.Bundle

class FragmentPool {
    private val fragments = ArrayList<BaseLazyFragment>()
    fun obtainFragment(position: Int, data: ElementData): BaseLazyFragment {
        var f: BaseLazyFragment? = takeCachedFragment(VideoFromType.VIDEO.value)
        if (f == null) {
            f = SVideoPageFragment()
        }
        f.setPosition(position)
        val b = Bundle()
        b.putSerializable("data", data)
        f.arguments = b
        return f
    }

    private fun takeCachedFragment(type: Int): BaseLazyFragment? {
        val iterator = fragments.iterator()
        while (iterator.hasNext()) {
            val cached = iterator.next()
            // Fragments still added to a manager are skipped; the one taken is removed from the
            // list so it cannot be handed out twice.
            if (type == cached.type && !cached.isAdded) {
                iterator.remove()
                return cached
            }
        }
        return null
    }

    fun cacheFragment(fragment: BaseLazyFragment?) {
        if (fragment == null) return
        if (fragment.type == VideoFromType.VIDEO.value) {
            fragments.add(fragment)
        }
    }

    fun recycleAll() {
        for (fragment in fragments) {
            fragment.onRecycle()
        }
        fragments.clear()
    }
}
