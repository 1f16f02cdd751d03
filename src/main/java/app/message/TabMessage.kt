package app.message

import acr.browser.lightning.browser.view.targetUrl.LongPress

/**
 * Messages a tab sends to the screen.
 */
sealed class TabMessage {
    data class LongPressed(val longPress: LongPress) : TabMessage()
    object BlockedLocalFile : TabMessage()
}
