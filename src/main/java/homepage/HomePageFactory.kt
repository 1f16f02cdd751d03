package homepage

import activitytheme.ActivityThemeResolver
import android.app.Application
import suggestions.SearchEngineProvider
import javax.inject.Inject

/** What the home page is made from; the home page initializer is built from it. */
class HomePageFactory @Inject constructor(
    val application: Application,
    val searchEngineProvider: SearchEngineProvider,
    private val homePageReader: HomePageReader,
    private val themeProvider: ActivityThemeResolver
)
