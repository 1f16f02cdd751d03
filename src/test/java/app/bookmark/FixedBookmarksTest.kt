/*
 * Checks that fixed bookmarks depend on the global audit state. With NON_AUDIT, the server
 * bookmarks saved in preferences are returned. With AUDITING, the list bundled in assets is
 * returned instead.
 */
package app.bookmark

import acr.browser.lightning.vpn.InitMainHttp
import acr.browser.lightning.vpn.repository.entities.http.ConfigBean
import app.prefs.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FixedBookmarksTest {
    @Test
    fun serverConfigBookmarksOnlyOutsideAudit() {
        val repository = BookmarkRepository(RuntimeEnvironment.getApplication())
        PrefStore.GeneralPrefs.saveBookmarks(listOf(ConfigBean().Result().Bookmark().apply { title = "S"; url = "https://s.test/" }))
        // The audit state is global and is set before each call, because getFixedBookmarks reads
        // it at that moment.
        InitMainHttp.setAuditState(InitMainHttp.AuditState.NON_AUDIT)
        assertEquals(listOf("S" to "https://s.test/"), repository.getFixedBookmarks().blockingGet().map { it.title to it.url })
        // The saved server bookmark is still stored, but while auditing it is ignored.
        InitMainHttp.setAuditState(InitMainHttp.AuditState.AUDITING)
        // the bookmarks bundled in assets/bookmarks.txt
        assertEquals(listOf("Google" to "https://www.google.com/", "Wikipedia" to "https://www.wikipedia.org/"),
            repository.getFixedBookmarks().blockingGet().map { it.title to it.url })
    }
}
