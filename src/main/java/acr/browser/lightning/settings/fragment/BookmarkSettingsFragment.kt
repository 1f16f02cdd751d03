package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import android.os.Bundle
import app.di2.InjectorHelper
import app.bookmark.BookmarkRepository
import android.app.Application
import importer.NetscapeBookmarkFormatImporter
import importer.LegacyBookmarkImporter
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import javax.inject.Inject

/**
 * A settings screen that only takes its injected members; the root screen doesn't link it.
 */
class BookmarkSettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var bookmarkRepository: BookmarkRepository
    @Inject internal lateinit var application: Application
    @Inject internal lateinit var netscapeBookmarkFormatImporter: NetscapeBookmarkFormatImporter
    @Inject internal lateinit var legacyBookmarkImporter: LegacyBookmarkImporter
    @Inject internal lateinit var databaseScheduler: Scheduler
    @Inject internal lateinit var mainScheduler: Scheduler
    @Inject internal lateinit var logger: Logger

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        InjectorHelper.component(this).inject(this)
    }

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
