package suggestions

import acr.browser.lightning.R
import android.content.Context

/**
 * A search engine of the engine grid: its name, its icon and its query URL (%s = the query).
 */
data class SearchEngine(val id: Int, val title: String, val iconRes: Int, val queryUrl: String)

/**
 * The search engines the user can pick from, and the one picked (kept in the app's preferences).
 */
class SearchEngineProvider(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val engines: List<SearchEngine> = listOf(
        SearchEngine(0, "Google", R.drawable.ic_search_engine_google, "https://www.google.com/search?q=%s"),
        SearchEngine(1, "Bing", R.drawable.ic_search_engine_bing, "https://www.bing.com/search?q=%s"),
        SearchEngine(2, "DuckDuckGo", R.drawable.ic_search_engine_duckduckgo, "https://duckduckgo.com/?q=%s"),
        SearchEngine(3, "Yahoo", R.drawable.ic_search_engine_yahoo, "https://search.yahoo.com/search?p=%s"),
        SearchEngine(4, "Yandex", R.drawable.ic_search_engine_yandex, "https://yandex.com/search/?text=%s")
    )

    fun provideSearchEngine(): SearchEngine =
        engines.firstOrNull { it.id == preferences.getInt(KEY_ENGINE, 0) } ?: engines[0]

    fun select(engine: SearchEngine) {
        preferences.edit().putInt(KEY_ENGINE, engine.id).apply()
    }

    companion object {
        private const val PREFS = "search_engine"
        private const val KEY_ENGINE = "engine_id"
    }
}
