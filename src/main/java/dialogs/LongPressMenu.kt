package dialogs

import javax.inject.Inject

/** The menu a long press on a page shows, through the dialog builder. */
class LongPressMenu @Inject constructor(private val browserDialogBuilder: BrowserDialogBuilder)
