/*
 * Receives a history entry with its position and an integer selector.
 */
package callback

import app.history.HistoryEntry

interface IndexedResultListener {
    fun deliverResult(which: Int, entry: HistoryEntry, position: Int)
}
