package browsertab

import javax.inject.Inject

/** The tab initializer that loads nothing. */
class NoOpInitializer @Inject constructor()
