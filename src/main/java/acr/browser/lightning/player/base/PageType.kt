/*
 * Page kinds with Int values; IPageDataService reports DEFAULT unless overridden.
 */
package acr.browser.lightning.player.base

enum class PageType(val value: Int) {
    DEFAULT(0),
    FEED_HOME(1);
}
