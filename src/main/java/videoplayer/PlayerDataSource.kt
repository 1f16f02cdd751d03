package videoplayer

/**
 * The url a PlayListActivity player was created for.
 */
class PlayerDataSource(val url: String)
