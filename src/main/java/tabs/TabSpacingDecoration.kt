/*
 * Adds bottom spacing below only the last tab in a RecyclerView.
 */
package tabs

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.browser.tabs.TabViewState

class TabSpacingDecoration(
    private val spacing: Int,
    private val tabViewStateList: List<TabViewState>
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Last means the size minus one of the list passed in; with three tabs, only adapter
        // position 2 gets the spacing.
        if (parent.getChildAdapterPosition(view) == tabViewStateList.size - 1) {
            outRect.bottom = spacing
        }
    }
}
