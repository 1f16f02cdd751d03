package app.di2

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.ui.TabConfiguration
import adblock.AdBlocker
import adblock.BloomFilterAdBlocker
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.factory0.DefaultTabStore
import app.factory0.EmptyTabStore
import app.factory0.TabStore
import app.history2.DatabaseHistoryRecorder
import app.history2.HistoryRecorder
import app.history2.NoOpHistoryRecorder
import config.UiConfiguration
import cookies.CookieAdministrator
import cookies.DefaultCookieAdministrator
import home.IntentExtractor
import notifications.IncognitoTabCountNotifier
import notifications.TabCountNotifier
import preference.UserPreferences
import utils.IntentUtils
import javax.inject.Provider

/**
 * The browser screen's module: what the app/di2 feature factories provide.
 */
class FeatureModule {

    /** Tabs live in the drawer. */
    fun provideStore(userPreferences: UserPreferences): UiConfiguration = UiConfiguration(TabConfiguration.DRAWER)

    /** Private tabs leave no history. */
    fun provideTracker(privateMode: Boolean, databaseHistoryRecorder: DatabaseHistoryRecorder): HistoryRecorder =
        if (privateMode) NoOpHistoryRecorder else databaseHistoryRecorder

    /** Private tabs are not kept. */
    fun provideInterceptor(privateMode: Boolean, defaultTabStore: DefaultTabStore): TabStore =
        if (privateMode) EmptyTabStore else defaultTabStore

    /** The title of a tab that has none yet. */
    fun provideAuthToken(application: Application): String = application.getString(AppStrings.untitled)

    /** The favicon of a page that has none. */
    fun provideActivityBitmap(activity: Activity): Bitmap =
        ContextCompat.getDrawable(activity, AppDrawables.ic_webpage)!!.toBitmap()

    /** The tabs' ad blocker. */
    fun provideNavigator(bloomFilterAdBlocker: Provider<BloomFilterAdBlocker>): AdBlocker = bloomFilterAdBlocker.get()

    fun provideActivityHelper(activity: Activity): IntentUtils = IntentUtils(activity)

    /** The graph offers the default administrator for both modes. */
    fun provideDispatcher(
        privateMode: Boolean,
        defaultCookieAdministrator: DefaultCookieAdministrator,
        incognitoCookieAdministrator: DefaultCookieAdministrator
    ): CookieAdministrator = if (privateMode) incognitoCookieAdministrator else defaultCookieAdministrator

    /** The URL the launching intent asks for, if any. */
    fun provideIntentAction(intent: Intent, intentExtractor: IntentExtractor): String? =
        (intentExtractor.extract(intent) as? IntentExtractor.Action.LoadUrl)?.url

    /** Only private tabs are counted in a notification. */
    fun provideAnalytics(privateMode: Boolean, incognitoTabCountNotifier: IncognitoTabCountNotifier): TabCountNotifier =
        if (privateMode) incognitoTabCountNotifier else object : TabCountNotifier {}
}
