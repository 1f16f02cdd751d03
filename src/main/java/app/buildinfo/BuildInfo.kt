/*
 * Wraps a BuildType in a data class for value equality and copying.
 */
package app.buildinfo

import acr.browser.lightning.device.BuildType

data class BuildInfo(
    val buildType: BuildType
)
