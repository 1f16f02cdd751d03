package app.ssl

/**
 * Whether the tab can go back or forward.
 */
data class ToolbarState(val canGoBack: Boolean, val canGoForward: Boolean)
