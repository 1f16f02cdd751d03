package adblock

/**
 * Decides whether a request URL is an ad to block.
 */
interface AdBlocker {
    fun isAd(url: String): Boolean
}
