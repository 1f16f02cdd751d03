/*
 * Contract for a serializable paged data source: implementers must supply requestData and the
 * entry setters. Page type, service creation and onDestroy default to DEFAULT, null and no-op.
 */
package acr.browser.lightning.player.base

import java.io.Serializable

interface IPageDataService<T> : Serializable {
    val pageId: String
    val enterData: List<T>?
    var enterIndex: Int
    val preLoadCount: Int
    val pageType: PageType
        get() = PageType.DEFAULT

    fun createCurrentService(paramsMap: Map<String, Any?>): IPageDataService<T>? {
        return null
    }

    fun onDestroy() {}

    fun setEnterCursor(cursor: String)

    fun setEnterData(dataList: List<T>)

    fun requestData()
}
