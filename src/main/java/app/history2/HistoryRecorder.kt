/*
 * Contract for saving one page visit's title, URL and image info.
 */
package app.history2

interface HistoryRecorder {
    fun record(title: String, url: String, imageInfo: String)
}
