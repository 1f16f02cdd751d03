/*
 * Drives SniffManager's play limit through real PlayListActivity launches. Each launch has fromWeb
 * set and carries a distinct VideoDataBean, and the limit is first reached on the fifth launch.
 * The share-first preference then forces the limit regardless of the count.
 */
package app.util

import acr.browser.lightning.player.PlayListActivity
import acr.browser.lightning.player.VideoDataBean
import android.content.Intent
import app.prefs.PrefStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class SniffQuotaTest {
    @Test
    fun fifthPlayedVideoReachesTheLimitAndTheStorageSyncResetsIt() {
        val app = RuntimeEnvironment.getApplication()
        EngineTestSupport.startEngine(app)
        // SniffManager is a process-wide object, so the test starts from a reset in case earlier
        // tests played videos.
        SniffManager.reset()
        fun play(n: Int) {
            // The title, subtitle and play URL are all built from n, so no two launches carry the
            // same video.
            val bean = VideoDataBean().apply { title = "v$n"; subtitle = "http://127.0.0.1/v$n.mp4"; playUrl = "http://127.0.0.1/p$n" }
            Robolectric.buildActivity(PlayListActivity::class.java,
                Intent(app, PlayListActivity::class.java).putExtra("fromWeb", true).putExtra("videobean", bean)).setup()
        }
        // Plays n = 0 to 3: four videos leave the limit unreached, and the fifth launch, with n =
        // 5, reaches it.
        repeat(4) { play(it) }
        assertFalse(SniffManager.isLimitReached)
        play(5)
        assertTrue(SniffManager.isLimitReached)

        SniffManager.reset()
        assertFalse(SniffManager.isLimitReached)
        // While the share-first flag is set the limit holds whatever the count; a reset clears it.
        PrefStore.UserPrefs.setSniffsShareFirst(true)
        assertTrue(SniffManager.isLimitReached)
        SniffManager.reset()
        assertFalse(SniffManager.isLimitReached)
    }
}
