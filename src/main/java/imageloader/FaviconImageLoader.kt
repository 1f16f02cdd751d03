package imageloader

import activitytheme.ActivityThemeResolver
import android.app.Application
import app.service.AppService
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

/** Loads the favicons the browser screen shows. */
class FaviconImageLoader @Inject constructor(
    private val faviconModel: AppService,
    private val application: Application,
    private val networkScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val themeProvider: ActivityThemeResolver
)
