package tracker

import logging.Logger

/**
 * Stat hook of the short-video player: records that the player screen was opened.
 */
object PlayerTracker {
    private val logger = Logger.getLogger(PlayerTracker::class.java)

    @JvmStatic
    fun onPlayerOpened() {
        logger.info("player opened")
    }
}
