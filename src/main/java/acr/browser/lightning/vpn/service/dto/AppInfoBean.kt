package acr.browser.lightning.vpn.service.dto

/** One app of the per-app proxy list. */
data class AppInfoBean(
    var appName: String = "",
    var packageName: String = "",
    var isSystemApp: Boolean = false,
    var isSelected: Int = 0,
)
