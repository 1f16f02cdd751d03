/*
 * Declares what the bookmark settings screen receives from the graph: the bookmark store, the
 * application, an HTML and a JSON bookmark parser, schedulers for database and main-thread work,
 * and a logger. Its preference screen is the shared empty XML resource.
 */
package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import bookmarkdb.BookmarkDatabase
import android.app.Application
import importer.HtmlParser
import importer.JsonParser
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import javax.inject.Inject

/**
 * A settings screen that only holds the members AppComponent2 injects; the root screen doesn't
 * link it.
 */
class BookmarkSettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var bookmarkRepository: BookmarkDatabase
    @Inject internal lateinit var application: Application
    @Inject internal lateinit var netscapeBookmarkFormatImporter: HtmlParser
    @Inject internal lateinit var legacyBookmarkImporter: JsonParser
    /**
     * Both scheduler fields have the same type, so the graph's bindings decide which scheduler
     * each one gets.
     */
    @Inject internal lateinit var databaseScheduler: Scheduler
    @Inject internal lateinit var mainScheduler: Scheduler
    @Inject internal lateinit var logger: Logger

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
