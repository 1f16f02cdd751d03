package search

import android.app.Application
import preference.UserPreferences
import javax.inject.Inject

/** What the search box shows for a page. */
class SearchBoxModel @Inject constructor(
    private val userPreferences: UserPreferences,
    private val application: Application
)
