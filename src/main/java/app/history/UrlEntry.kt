package app.history

import android.graphics.Bitmap

/**
 * A type of entry that displays a website's url and title and can be positioned in a folder.
 */
sealed class UrlEntry(
    override val url: String,
    override val title: String
) : BaseEntry(url, title) {

    /**
     * @property position the position of the bookmark in the database
     * @property folder the folder where this entry resides
     * @property favicon the web page favicon for this entry
     */
    data class BookmarkEntry(
        override val url: String,
        override val title: String,
        val position: Int,
        val folder: FolderEntry,
        val favicon: Bitmap? = null
    ) : UrlEntry(url, title)

    /**
     * A folder that url entries can sit in: either a named Entry or the single EmptyFolderEntry,
     * so a when over it needs no else branch.
     */
    sealed class FolderEntry(
        override val url: String,
        override val title: String
    ) : UrlEntry(url, title) {

        /**
         * @property count the number of entries within this folder
         */
        data class Entry(
            override val url: String,
            override val title: String,
            val count: Int = 0
        ) : FolderEntry(url, title)

        /**
         * Stands for no folder; folderOf returns this instance for a null or blank title.
         */
        object EmptyFolderEntry : FolderEntry("", "")

    }

}
