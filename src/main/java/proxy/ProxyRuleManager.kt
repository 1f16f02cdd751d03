package proxy

import app.proxy.ProxyManager
import utils.ProxyUtils
import javax.inject.Inject

/**
 * The app-wide proxy rule manager of the graph, over the one ProxyUtils and proxy state manager.
 */
class ProxyRuleManager @Inject constructor(
    private val proxyUtils: ProxyUtils,
    private val proxyStateManager: ProxyManager
)
