package hostsdb

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Which hosts source the stored hosts came from, so a changed source is loaded again.
 */
class HostsRepositoryInfo @Inject constructor(private val preferences: SharedPreferences) {

    var identity: String?
        get() = preferences.getString(KEY_IDENTITY, null)
        set(value) = preferences.edit().putString(KEY_IDENTITY, value).apply()

    companion object {
        private const val KEY_IDENTITY = "identity"
    }
}
