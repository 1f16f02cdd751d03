/*
 * Persists tabs by putting each tab's saved state into a Bundle, writing that Bundle into a Parcel
 * and storing the Parcel's raw bytes in one file under filesDir; reading reverses these steps.
 * setTabs overwrites the whole file, getTabs rebuilds SessionTab objects from it, and reset
 * deletes it, so after reset getTabs returns an empty list.
 */
package app.factory0

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import app.browser.tabs.BrowserTabView
import app.browser.tabs.SessionTab
import app.browser.tabs.TabBase
import app.browser.tabs.VideoEventListener
import java.io.File

/**
 * Keeps the open tabs (each WebView's saved state) in a file of the app, so the tabs come back
 * after a restart.
 */
class DefaultTabStore(private val application: Application) : TabStore {

    private val file get() = File(application.filesDir, FILE_NAME)

    override fun getTabs(): List<VideoEventListener?> {
        // No file means nothing was saved, so the result is an empty list.
        val bytes = file.takeIf { it.exists() }?.readBytes() ?: return emptyList()
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            val saved = parcel.readBundle(javaClass.classLoader) ?: return emptyList()
            @Suppress("DEPRECATION")
            val states = saved.getParcelableArrayList<Bundle>(KEY_TABS) ?: return emptyList()
            // A tab state without a title gets an empty title.
            states.map { SessionTab(it, it.getString(TabBase.KEY_TITLE) ?: "") }
        } catch (e: RuntimeException) {
            emptyList()
        } finally {
            parcel.recycle()
        }
    }

    override fun setTabs(tabs: List<BrowserTabView?>) {
        val saved = Bundle()
        // Null entries are dropped before saving.
        saved.putParcelableArrayList(KEY_TABS, ArrayList(tabs.filterNotNull().map { it.saveState() }))
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(saved)
            file.writeBytes(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    override fun reset() {
        file.delete()
    }

    companion object {
        private const val FILE_NAME = "SAVED_TABS.parcel"
        private const val KEY_TABS = "tabs"
    }
}
