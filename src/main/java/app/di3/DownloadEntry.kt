package app.di3

/**
 * One row of the downloads store. key is the DownloadManager id.
 */
data class DownloadEntry(
    val key: Long,
    val url: String,
    var title: String,
    var fileName: String,
    var filePath: String,
    val mimeType: String,
    val fileSize: String,
    val size: Long,
    val date: Long
)
