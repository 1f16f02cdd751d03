package utils

import javax.inject.Inject

/**
 * The application helper the graph injects into BrowserApp.
 */
class ApplicationHelper @Inject constructor()
