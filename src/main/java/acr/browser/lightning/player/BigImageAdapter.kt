/*
 * Shows a list of VideoDataBean entries as large-cover rows in a RecyclerView, and reports taps on
 * a row's cover or play view to one listener as that row's adapter position. BigImageViewHolder
 * looks up its views once. onCreateViewHolder wires the click handlers once for each created view.
 * onBindViewHolder refills the title, cover and duration every time a holder is reused for another
 * position.
 */
package acr.browser.lightning.player

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The list is kept by reference, so a caller that changes it afterwards has to notify the adapter
 * itself.
 */
class BigImageAdapter(private val videos: ArrayList<VideoDataBean>) :
    RecyclerView.Adapter<BigImageAdapter.BigImageViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and the safe calls below drop any click
     * made before then.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: BigImageViewHolder, position: Int) {
        holder.getNameText().text = videos[position].title
        holder.getCover().setImageURI(Uri.parse(videos[position].imageUrl))
        holder.getTimeText().text = videos[position].duration
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigImageViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.play_list_item_big_image, parent, false)
        val normalHolder = BigImageViewHolder(view)

        normalHolder.getPlayView().setOnClickListener {
            // Read at click time because a holder is recycled across positions. The value is
            // passed on without a check, so the listener can receive RecyclerView.NO_POSITION
            // (-1).
            val position: Int = normalHolder.adapterPosition
            itemClickListener?.onItemClick(position)
        }

        // The cover and the play view report the same position, so the listener cannot tell which
        // of the two was tapped.
        normalHolder.getCover().setOnClickListener {
            val position: Int = normalHolder.adapterPosition
            itemClickListener?.onItemClick(position)
        }
        return normalHolder
    }


    inner class BigImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: SimpleDraweeView = view.findViewById(AppIds.video_picture_iv)
        private val timeText: TextView = view.findViewById(AppIds.video_time_tv)
        private val nameText: TextView = view.findViewById(AppIds.video_name_tv)
        private val playView: View = view.findViewById(AppIds.video_play_iv)

        fun getCover(): SimpleDraweeView {
            return cover
        }

        fun getPlayView(): View {
            return playView
        }

        fun getNameText(): TextView {
            return nameText
        }

        fun getTimeText(): TextView {
            return timeText
        }

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
