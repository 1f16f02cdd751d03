package js

import javax.inject.Inject

/** The text-reflow script the tab's web view client is given. */
class TextReflowJs @Inject constructor()
