package app.api

import okhttp3.CacheControl
import javax.inject.Inject

/**
 * The search suggestions request factory of the graph: suggestion requests carry its cache control.
 */
class ApiService @Inject constructor(
    private val cacheControl: CacheControl
)
