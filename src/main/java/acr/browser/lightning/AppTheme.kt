package acr.browser.lightning

import preference.ValueCode

/**
 * Enum class that contains the possible theme for this application.
 */
enum class AppTheme(
    /**
     * Returns this theme's integer code: 0, 1 or 2.
     */
    override val value: Int
) : ValueCode {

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

}
