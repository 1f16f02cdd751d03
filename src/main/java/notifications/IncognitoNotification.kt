package notifications

import android.app.Activity
import android.app.NotificationManager
import javax.inject.Inject

/** The notification shown while private tabs are open. */
class IncognitoNotification @Inject constructor(
    private val activity: Activity,
    private val notificationManager: NotificationManager
)
