package app.factory0

import app.browser.tabs.BrowserTabView
import app.browser.tabs.VideoEventListener

/**
 * 详细信息：空的标签存储类。 Detail: The empty tab store class.
 *
 */
object EmptyTabStore : TabStore {

    /**
     * Null-object store: always reports no tabs; setTabs and reset do nothing.
     */
    override fun getTabs(): List<VideoEventListener?> = emptyList()

    override fun setTabs(tabs: List<BrowserTabView?>) {}

    override fun reset() {}

}
