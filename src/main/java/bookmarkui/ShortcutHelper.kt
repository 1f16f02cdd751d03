package bookmarkui

import android.app.Application
import javax.inject.Inject

/** Puts home-screen shortcuts for pages. */
class ShortcutHelper @Inject constructor(private val application: Application)
