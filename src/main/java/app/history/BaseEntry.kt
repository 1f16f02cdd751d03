package app.history

/**
 * A type of adapter entry.
 */
sealed class BaseEntry(
    /**
     * @property url the full URL of the entry
     */
    open val url: String,

    /**
     * @property title the title that the entry should display
     */
    open val title: String
)
