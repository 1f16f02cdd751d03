package app.history

fun folderOf(title: String?): UrlEntry.FolderEntry =
    if (title.isNullOrBlank()) {
        UrlEntry.FolderEntry.EmptyFolderEntry
    } else {
        UrlEntry.FolderEntry.Entry("folder://$title", title)
    }
