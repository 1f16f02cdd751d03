/*
 * Holds what a long press hit: target URL, hit URL and category.
 */
package acr.browser.lightning.browser.view.targetUrl

data class LongPress(val targetUrl: String?, val hitUrl: String?, val hitCategory: LongPress.Category) {

    enum class Category {
        IMAGE,
        LINK,
        UNKNOWN
    }
}
