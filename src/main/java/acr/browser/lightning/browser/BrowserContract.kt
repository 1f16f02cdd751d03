/*
 * Groups the enums that name each option a user can pick in the browser's menus: long-press on an
 * image or link, options for bookmarks, folders and history items, tab closing and download
 * deletion.
 */
package acr.browser.lightning.browser

class BrowserContract {
    enum class ImageLongPressEvent {
        NEW_TAB,
        BACKGROUND_TAB,
        INCOGNITO_TAB,
        SHARE,
        COPY_LINK,
        DOWNLOAD
    }

    enum class LinkLongPressEvent {
        NEW_TAB,
        BACKGROUND_TAB,
        INCOGNITO_TAB,
        SHARE,
        COPY_LINK
    }

    enum class BookmarkOptionEvent {
        NEW_TAB,
        BACKGROUND_TAB,
        INCOGNITO_TAB,
        SHARE,
        COPY_LINK,
        REMOVE,
        EDIT
    }

    enum class FolderOptionEvent {
        RENAME,
        REMOVE,
    }

    enum class HistoryOptionEvent {
        NEW_TAB,
        BACKGROUND_TAB,
        INCOGNITO_TAB,
        SHARE,
        COPY_LINK,
        REMOVE,
    }

    /**
     * Close only the current tab, every other tab, or all of them.
     */
    enum class CloseTabEvent {
        CLOSE_CURRENT,
        CLOSE_OTHERS,
        CLOSE_ALL
    }

    enum class DownloadOptionEvent {
        DELETE,
        DELETE_ALL
    }
}
