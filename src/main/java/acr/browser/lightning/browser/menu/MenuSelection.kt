/*
 * Enumerates the browser menu actions, covering tabs, sharing, history, find, bookmarks, settings
 * and navigation.
 */
package acr.browser.lightning.browser.menu

enum class MenuSelection {
    NEW_TAB, NEW_INCOGNITO_TAB, DEFAULT_TAB, SHARE, HISTORY,
    DOWNLOADS, FIND, COPY_LINK, ADD_TO_HOME, ADD_BOOKMARK,
    SETTINGS, BACK, FORWARD;
}
