package search

import suggestions.SearchEngineProvider
import javax.inject.Inject

/**
 * The search engine choice as the graph knows it: it holds the search engine provider it is injected with.
 */
class SearchEngineSelector {
    @Inject
    lateinit var searchEngineProvider: SearchEngineProvider
}
