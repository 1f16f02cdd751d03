package cleanup

import javax.inject.Inject

/** Clears nothing on exit. */
class NoOpExitCleanup @Inject constructor()
