/*
 * Decides what an incoming intent asks for. The panic trigger action yields Panic. Otherwise a
 * text taken from the intent becomes a LoadUrl after it is passed through UrlUtils.smartUrlFilter
 * with the current search engine's query URL. A null result means there is nothing to do.
 */
package home

import android.app.SearchManager
import android.content.Intent
import app.util.UrlUtils
import suggestions.SearchEngineProvider

/**
 * Turns an intent the browser receives into what the browser should do with it.
 */
class IntentExtractor(private val searchEngineProvider: SearchEngineProvider) {

    sealed class Action {
        data class LoadUrl(val url: String) : Action()
        object Panic : Action()
    }

    fun extract(intent: Intent): Action? {
        if (intent.action == INTENT_PANIC) {
            return Action.Panic
        }
        // A web search takes the query extra, a share takes the shared text, and any other action
        // takes the data URI. A missing or blank text gives null.
        return when (intent.action) {
            Intent.ACTION_WEB_SEARCH -> intent.getStringExtra(SearchManager.QUERY)
            Intent.ACTION_SEND -> intent.getStringExtra(Intent.EXTRA_TEXT)
            else -> intent.dataString
        }?.takeIf { it.isNotBlank() }?.let {
            Action.LoadUrl(UrlUtils.smartUrlFilter(it, searchEngineProvider.provideSearchEngine().queryUrl))
        }
    }

    companion object {
        const val INTENT_PANIC = "info.guardianproject.panic.action.TRIGGER"
    }
}
