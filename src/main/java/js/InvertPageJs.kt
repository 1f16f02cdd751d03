package js

import javax.inject.Inject

/** The invert-colours script the tab's web view client is given. */
class InvertPageJs @Inject constructor()
