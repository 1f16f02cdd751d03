package app.history

/**
 * An entry object for the history database.
 */
data class HistoryEntry(
    override val url: String,
    override val title: String,
    var imageInfo: String,
    val lastTimeVisited: Long = System.currentTimeMillis()
) : BaseEntry(url, title)
