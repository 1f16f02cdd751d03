package app.model

/**
 * One host name of a hosts file.
 */
data class HostEntry(val name: String)
