/*
 * Supplies pager pages from an in-memory list of ElementData, using the list index as the position
 * and the element itself as the key the base DynamicPagerAdapter tracks items by. Fragments come
 * from a FragmentPool and go back to it when the base adapter removes them, so createFragment may
 * return a reused instance carrying new arguments.
 */
package acr.browser.lightning.player.base

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Adapter for page-based navigation fragments.
 */
class PageAdapter internal constructor(
    private val context: Context,
    fragmentManager: FragmentManager
) : DynamicPagerAdapter<ElementData>(fragmentManager) {
    private val fragmentPool = FragmentPool()
    private val elements = ArrayList<ElementData>()

    override fun createFragment(position: Int): Fragment {
        val entity = elements[position]
        return fragmentPool.obtainFragment(position, entity)
    }

    override fun onFragmentRemoved(fragment: Fragment) {
        super.onFragmentRemoved(fragment)
        if (fragment is BaseLazyFragment) {
            fragmentPool.cacheFragment(fragment)
        }
    }

    fun addElements(elements: List<ElementData>?) {
        if (elements == null || elements.isEmpty()) return
        this.elements.addAll(elements)
        // The pager must hear of the new count (notifyDataSetChanged also reconciles the items).
        notifyDataSetChanged()
    }

    override fun isSameKey(oldItem: ElementData, newItem: ElementData): Boolean {
        return oldItem == newItem
    }

    /**
     * Equality-based lookup: returns -1 when the item is gone, and with duplicate elements only
     * the first index is found.
     */
    override fun findPosition(item: ElementData): Int {
        return elements.indexOf(item)
    }

    override fun getItemKey(position: Int): ElementData? {
        return elements.getOrNull(position)
    }

    /**
     * Does not call notifyDataSetChanged, so the pager keeps its old count until it is notified.
     */
    fun clearElements() {
        fragmentPool.recycleAll()
        elements.clear()
    }

    override fun getCount(): Int {
        return elements.size
    }
}
