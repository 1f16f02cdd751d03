package cookies

import preference.UserPreferences
import javax.inject.Inject

/** The cookie administrator that follows the user's preferences. */
class DefaultCookieAdministrator @Inject constructor(
    private val userPreferences: UserPreferences
) : CookieAdministrator
