package app.service

import android.app.Application
import logging.Logger
import javax.inject.Inject

/**
 * The app-wide favicon model of the graph (one per application), handed to the favicon loader,
 * the bookmark page and the tab chrome client.
 */
class AppService @Inject constructor(
    private val application: Application,
    private val logger: Logger
)
