/*
 * Records visited pages into the history database without blocking the caller.
 */
package app.history2

import historydb.HistoryDatabase as HistoryRepository

import io.reactivex.rxjava3.core.Scheduler

import javax.inject.Inject

class DatabaseHistoryRecorder @Inject constructor(
    private val historyRepository: HistoryRepository,
    private val databaseScheduler: Scheduler
) : HistoryRecorder {
    override fun record(title: String, url: String, imageInfo: String) {
        // The insert starts only on subscribe; both callbacks are empty, so success and any error
        // are dropped and the caller never waits for the write.
        historyRepository.insert(
            url = url,
            title = title,
            imageInfo = imageInfo
        )
            .subscribeOn(databaseScheduler)
            .subscribe({ }, { })
    }
}
