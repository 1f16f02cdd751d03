package app.history

/**
 * Search suggestion entry.
 */
data class SearchSuggestion(
    override val url: String,
    override val title: String
) : BaseEntry(url, title)
