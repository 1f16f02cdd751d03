package preference

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The developer settings, kept in their own SharedPreferences (the debug settings screen takes
 * them; nothing reads a value yet).
 */
@Singleton
class DeveloperPreferences @Inject constructor(private val preferences: SharedPreferences)
