package home

import app.stat.StatEvents

/**
 * Usage counters of the home screen's title bar, sent as the app's stat events.
 */
object HomeStats {
    fun onSearchEngineShow() = StatEvents.titleBarSearchEngineMenuOpenClick()
    fun onVpnClick() = StatEvents.titleBarVpnClick()
    fun onMenuClick() = StatEvents.titleBarSettingBtnClick()
}
