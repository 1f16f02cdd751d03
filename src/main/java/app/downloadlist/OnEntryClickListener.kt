/*
 * Callback for a tap on a download entry, with its list position.
 */
package app.downloadlist

import app.di3.DownloadEntry

interface OnEntryClickListener {
    fun onEntryClick(entry: DownloadEntry, position: Int)
}
