package config

import acr.browser.lightning.browser.ui.TabConfiguration

/**
 * How the browser screen lays out its tabs.
 */
data class UiConfiguration(val tabConfiguration: TabConfiguration)
