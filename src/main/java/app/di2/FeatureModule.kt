package app.di2

import acr.browser.lightning.browser.ui.TabConfiguration
import app.history2.DatabaseHistoryRecorder
import app.history2.HistoryRecorder
import app.history2.NoOpHistoryRecorder
import config.UiConfiguration
import preference.UserPreferences

/**
 * The browser screen's module: what the app/di2 feature factories provide.
 */
class FeatureModule {

    /** Tabs live in the drawer. */
    fun provideStore(userPreferences: UserPreferences): UiConfiguration = UiConfiguration(TabConfiguration.DRAWER)

    /** Private tabs leave no history. */
    fun provideTracker(privateMode: Boolean, databaseHistoryRecorder: DatabaseHistoryRecorder): HistoryRecorder =
        if (privateMode) NoOpHistoryRecorder else databaseHistoryRecorder
}
