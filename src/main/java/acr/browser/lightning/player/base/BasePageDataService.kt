/*
 * Base for paged data services: each instance gets a random UUID page id, keeps the entry list and
 * paging cursor, and leaves requestData to subclasses. onDestroy runs the interface default, then
 * cancels any job and resets paging state.
 */
package acr.browser.lightning.player.base

import kotlinx.coroutines.Job
import logging.Logger
import java.util.UUID

abstract class BasePageDataService<T> : IPageDataService<T> {
    override val pageId: String = UUID.randomUUID().toString()
    var cursor: String = ""
    var inLoad: Boolean = false
    override var enterIndex: Int = 0
    private var enterDataList: List<T>? = null
    override val enterData: List<T>?
        get() = enterDataList
    protected var log: Logger = Logger.createOnlineDebugLogger(javaClass)
    override val preLoadCount = 3
    var job: Job? = null

    /**
     * Safe with no job set; resets cursor to empty and inLoad to false.
     */
    fun cancelAndReset() {
        job?.cancel()
        cursor = ""
        inLoad = false
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAndReset()
    }

    override fun setEnterCursor(cursor: String) {
        this.cursor = cursor
    }

    override fun setEnterData(dataList: List<T>) {
        enterDataList = dataList
    }
}
