/*
 * Tests the history database and its recorder on a Robolectric application. The recorder runs on
 * the trampoline scheduler, so each record completes on the calling thread before the next line
 * runs. The checks cover three rules: repeated URLs update one row instead of adding another,
 * pages are numbered from 1, and deleteById removes rows by visit time.
 */
package historydb

import app.history2.DatabaseHistoryRecorder
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryRulesTest {
    private val db = HistoryDatabase(RuntimeEnvironment.getApplication())

    @Test
    fun recorderUpsertsByUrlAndCountsVisits() {
        val recorder = DatabaseHistoryRecorder(db, Schedulers.trampoline())
        recorder.record("One", "https://1.test/", "")
        // The short sleeps give each record a distinct visit time, so the newest-first order is
        // fixed.
        Thread.sleep(2)
        recorder.record("Two", "https://2.test/", "")
        Thread.sleep(2)
        recorder.record("One again", "https://1.test/", "")
        val all = db.queryAll(20, 1).blockingGet()
        assertEquals(listOf("One again", "Two"), all.map { it.title })
        recorder.record("Two", "https://2.test/", "")
        recorder.record("Two", "https://2.test/", "")
        // After two more visits, 2.test has three visits against two for 1.test and ranks first.
        assertEquals("https://2.test/", db.getFrequentHistory(10, 1).blockingGet()[0].url)
    }

    @Test
    fun pagesAreOneBasedAndSearchMatchesTitle() {
        for (i in 1..25) db.insert("https://$i.test/", "page $i", "").blockingAwait()
        assertEquals(20, db.queryAll(20, 1).blockingGet().size)
        // 25 rows at 20 per page: page 1 holds 20 and page 2 holds the remaining 5.
        assertEquals(5, db.queryAll(20, 2).blockingGet().size)
        assertEquals(listOf("page 7"), db.queryByTitle("page 7", 20, 1).blockingGet().map { it.title })
    }

    @Test
    fun deleteByIdRemovesRowsVisitedSinceTheTime() {
        db.insert("https://old.test/", "old", "").blockingAwait()
        Thread.sleep(5)
        val since = System.currentTimeMillis()
        db.insert("https://new.test/", "new", "").blockingAwait()
        // deleteById takes a time, not an id: only the row inserted after since is removed, and
        // the old row is deleted by URL next.
        assertEquals(1, db.deleteById(since).blockingGet())
        assertEquals(1, db.deleteByUrl("https://old.test/").blockingGet())
        assertEquals(0, db.queryAll(20, 1).blockingGet().size)
    }
}
