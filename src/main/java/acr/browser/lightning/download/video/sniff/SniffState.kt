package acr.browser.lightning.download.video.sniff

/**
 * SniffFloatView maps each state to its own icon and text.
 */
enum class SniffState { SUNIFFING, SNIFFING_COMPLETED, SNIFFING_FAILED, DOWNLOADING, DOWNLOAD_COMPLETED, DOWNLOAD_FAILED }
