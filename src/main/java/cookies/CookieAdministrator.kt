package cookies

/** Sets up the web views' cookies for this activity. */
interface CookieAdministrator
