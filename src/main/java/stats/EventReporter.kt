package stats

import app.stat.StatEvents

/**
 * Usage events (the tab screen's), sent as key/value stat events.
 */
object EventReporter {
    fun report(event: String, isDefault: Boolean) = StatEvents.reportKeyValue(event, isDefault.toString())
}
