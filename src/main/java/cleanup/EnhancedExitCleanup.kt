package cleanup

import android.app.Activity
import historydb.HistoryDatabase
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import preference.UserPreferences
import javax.inject.Inject

/** The exit cleanup that also reaches the history store. */
class EnhancedExitCleanup @Inject constructor(
    private val userPreferences: UserPreferences,
    private val logger: Logger,
    private val historyRepository: HistoryDatabase,
    private val databaseScheduler: Scheduler,
    private val activity: Activity
)
