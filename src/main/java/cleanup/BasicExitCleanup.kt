package cleanup

import android.app.Activity
import logging.Logger
import javax.inject.Inject

/** The exit cleanup of a private activity. */
class BasicExitCleanup @Inject constructor(
    private val logger: Logger,
    private val activity: Activity
)
