package bookmarkpage

import activitytheme.ActivityThemeResolver
import android.app.Application
import bookmarkdb.BookmarkDatabase
import app.service.AppService
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

/** What the bookmark page is made from; the bookmark page initializer is built from it. */
class BookmarkPageFactory @Inject constructor(
    val application: Application,
    val bookmarkRepository: BookmarkDatabase,
    private val faviconModel: AppService,
    private val databaseScheduler: Scheduler,
    private val diskScheduler: Scheduler,
    private val bookmarkPageReader: BookmarkPageReader,
    private val themeProvider: ActivityThemeResolver
)
