package acr.browser.lightning.browser.ui

/**
 * Tabs in the tab switcher (DRAWER) or in a strip above the page (DESKTOP).
 */
enum class TabConfiguration {
    DRAWER,
    DESKTOP
}
