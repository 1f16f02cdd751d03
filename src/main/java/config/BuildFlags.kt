package config

/**
 * Build switches of the app; this is a release build.
 */
object BuildFlags {
    const val isDebug = false
    const val DEBUG = false
    const val IS_DEVELOP = false
    const val ENABLED = false
    const val enabled = false
}
