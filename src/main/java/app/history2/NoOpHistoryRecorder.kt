/*
 * Recorder whose record method does nothing, so no history is stored.
 */
package app.history2

object NoOpHistoryRecorder : HistoryRecorder {
    override fun record(title: String, url: String, imageInfo: String) {
    }

}
