/*
 * Shows one history row: title, URL, a favicon decoded from Base64 or a default drawable, and a
 * day header label. bind tags the row layout with its HistoryEntry and records the position. The
 * two click handlers read these back and deliver them with code 1 for a row tap and 2 for the
 * operate button. bindTime decides whether the header shows and whether it reads Today, Yesterday
 * or a formatted date.
 */
package ui.holders

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.HistoryEntry
import app.util.BitmapUtils
import callback.IndexedResultListener
import com.google.android.material.imageview.ShapeableImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HistoryViewHolder(itemView: View, l: IndexedResultListener?) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(AppIds.history_title)
    private val urlView: TextView = itemView.findViewById(AppIds.history_url)
    private val imageView: ShapeableImageView = itemView.findViewById(AppIds.history_image)
    private val timeLabel: TextView = itemView.findViewById(AppIds.history_time_label)
    private val layout: LinearLayout = itemView.findViewById(AppIds.history_list_item)
    private val operateButton: ImageView = itemView.findViewById(AppIds.history_operate)
    /**
     * Overwritten on each bind, so clicks report the position given at the latest bind.
     */
    private var itemPosition: Int = 0
    init {
        layout.setOnClickListener { v -> onItemClick(this, l, v) }
        operateButton.setOnClickListener { v -> onOperateClick(this, l, v) }
    }

    private fun onItemClick(holder: HistoryViewHolder, l: IndexedResultListener?, v: View) {
        // Ignored until bind has tagged the layout, or when no listener was supplied.
        if (holder.layout.tag is HistoryEntry && l!=null) {
            val historyEntry = holder.layout.tag as HistoryEntry
            l.deliverResult(1,historyEntry,holder.itemPosition)
        }
    }

    private fun onOperateClick(holder: HistoryViewHolder, l: IndexedResultListener?, v: View) {
        if (holder.layout.tag is HistoryEntry && l!=null) {
            val historyEntry = holder.layout.tag as HistoryEntry
            l.deliverResult(2,historyEntry,holder.itemPosition)
        }
    }


    /**
     * Moves the timestamp forward one day and checks that it lands on today's day-of-year and
     * year. For example, 31 Dec of last year plus one day is 1 Jan, which matches when today is 1
     * Jan. Both calendars use the default time zone.
     */
    private fun isYesterday(time:Long) : Boolean {
        val yesterday = Calendar.getInstance()
        yesterday.timeInMillis = time
        yesterday.add(Calendar.DAY_OF_YEAR, 1)
        val y = yesterday.get(Calendar.DAY_OF_YEAR)
        val yYear = yesterday.get(Calendar.YEAR)
        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        val t = today.get(Calendar.DAY_OF_YEAR)
        val d = t - y
        return d == 0 && today.get(Calendar.YEAR) == yYear
    }

    @SuppressLint("SimpleDateFormat")
    fun bindTime(a:Long, b:Long) {
        val d1 = Calendar.getInstance()
        d1.timeInMillis = a
        val d2 = Calendar.getInstance()
        d2.timeInMillis = b
        if (d1.get(Calendar.YEAR)==d2.get(Calendar.YEAR)
            && d1.get(Calendar.DAY_OF_YEAR)==d2.get(Calendar.DAY_OF_YEAR)) {
            timeLabel.visibility = View.GONE
        } else {
            timeLabel.visibility = View.VISIBLE
            val d3 = Calendar.getInstance()
            d3.timeInMillis = System.currentTimeMillis()
            if (d3.get(Calendar.YEAR)==d1.get(Calendar.YEAR)
                && d3.get(Calendar.DAY_OF_YEAR)==d1.get(Calendar.DAY_OF_YEAR)) {
                timeLabel.text = itemView.context.getText(AppStrings.history_label_today)
                return

            }

            if (isYesterday(a)) {
                timeLabel.text = itemView.context.getText(AppStrings.history_label_yesterday)
                return

            }
            val sdf = SimpleDateFormat(itemView.context.getText(AppStrings.history_time).toString())
            timeLabel.text = sdf.format(Date(a))
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bind(historyEntry: HistoryEntry, currentTime: Long, pos:Int) {
        itemPosition = pos
        layout.tag = historyEntry
        titleView.text = historyEntry.title
        urlView.text = historyEntry.url
        // TextUtils.isEmpty treats null as empty, so a missing imageInfo also falls back to the
        // default icon.
        if (TextUtils.isEmpty(historyEntry.imageInfo)) {
            imageView.setImageDrawable(itemView.context.resources.getDrawable(AppDrawables.default_icon))
        } else {
            imageView.setImageBitmap(BitmapUtils.decodeBase64(historyEntry.imageInfo))
        }
        // The header is decided by comparing this entry's last visit time with currentTime.
        bindTime(historyEntry.lastTimeVisited,currentTime)
    }
}
