package stat

import app.history.UrlEntry
import app.stat.StatEvents
import com.alibaba.fastjson.JSON

/**
 * Reports the bookmarks loaded at app start as one stat event (their JSON).
 */
object StatReporter {
    @JvmStatic
    fun report(bookmarks: List<UrlEntry.BookmarkEntry>) {
        StatEvents.bookmarkAllWhenAppStart(JSON.toJSONString(bookmarks))
    }
}
