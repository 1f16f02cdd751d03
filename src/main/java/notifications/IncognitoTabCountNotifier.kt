package notifications

import javax.inject.Inject

/** The private-mode tab count notifier, through the incognito notification. */
class IncognitoTabCountNotifier @Inject constructor(
    private val incognitoNotification: IncognitoNotification
) : TabCountNotifier
