package app.factory0

import app.browser.tabs.BrowserTabView
import app.browser.tabs.VideoEventListener

/**
 * 标签存储库类。 Tab store class.
 */
interface TabStore {

    /**
     * 获取标签内容页视图的集合
     * @return 标签内容页视图的集合。 A list of the tab content views.
     */
    fun getTabs(): List<VideoEventListener?>

    /**
     * 设置标签。 Set the tabs.
     *
     * @param tabs 标签内容页视图的集合。 The list of the tab content views.
     */
    fun setTabs(tabs: List<BrowserTabView?>)

    /**
     * 重置标签。 Reset the tab store
     */
    fun reset()
}
