package utils

import android.app.Activity
import javax.inject.Inject

/** Opens intents for URLs from this activity. */
class IntentUtils @Inject constructor(private val activity: Activity)
