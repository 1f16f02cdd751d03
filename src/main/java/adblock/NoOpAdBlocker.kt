package adblock

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The ad blocker used while ad blocking is off: blocks nothing.
 */
@Singleton
class NoOpAdBlocker @Inject constructor() : AdBlocker {
    override fun isAd(url: String): Boolean = false
}
