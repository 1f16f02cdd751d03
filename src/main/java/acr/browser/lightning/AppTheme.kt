package acr.browser.lightning

import preferences.ValueCode

/**
 * Enum class that contains the possible theme for this application.
 */
enum class AppTheme(private val value: Int) : ValueCode {

    /**
     * Light theme.
     */
    LIGHT(0),

    /**
     * Dark theme.
     */
    DARK(1),

    /**
     * Black theme.
     */
    BLACK(2);

    /**
     * Returns this theme's integer code: 0, 1 or 2.
     */
    override fun getValue() = value

}
