package acr.browser.lightning.browser.download

/**
 * Which state the download icon shows, around page sniffing.
 */
enum class DownloadIconStatus {
    COMMON_DOWNLOAD,//普通下载图标
    SNIFFING,//嗅探中
    SNIFFING_COMPLETE//嗅探完成
}
