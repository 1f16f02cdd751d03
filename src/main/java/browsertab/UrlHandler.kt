package browsertab

import android.app.Activity
import logging.Logger
import utils.IntentUtils
import javax.inject.Inject

/** Decides which URLs the tabs hand to other apps. */
class UrlHandler @Inject constructor(
    private val activity: Activity,
    private val logger: Logger,
    private val intentUtils: IntentUtils,
    private val privateMode: Boolean
)
