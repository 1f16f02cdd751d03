package browserdrawer

import javax.inject.Inject

/** The browser screen's drawer helper. */
class BrowserDrawerHelper @Inject constructor()
