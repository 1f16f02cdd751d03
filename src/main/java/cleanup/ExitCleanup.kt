package cleanup

import android.app.Activity
import javax.inject.Inject

/** What the browser clears when the activity exits: one of the three cleanups, chosen by it. */
class ExitCleanup @Inject constructor(
    private val noOpExitCleanup: NoOpExitCleanup,
    private val basicExitCleanup: BasicExitCleanup,
    private val enhancedExitCleanup: EnhancedExitCleanup,
    private val activity: Activity
)
