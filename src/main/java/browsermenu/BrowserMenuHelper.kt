package browsermenu

import javax.inject.Inject

/** The browser screen's menu helper. */
class BrowserMenuHelper @Inject constructor()
