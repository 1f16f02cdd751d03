package home

/**
 * Usage counters of the home screen (analytics, not sent anywhere).
 */
object HomeStats {
    fun onSearchEngineShow() {}
    fun onVpnClick() {}
    fun onMenuClick() {}
}
