/*
 * Lists VideoDataBean entries as rows in a RecyclerView and tracks one selected row, whose play
 * button shows a different drawable from the others. A tap on a row's cover or play button first
 * moves the selection through setSelectedPosition, which rebinds every row. Only then does it pass
 * the position to the listener, so the list is already updated when the listener runs. Callers can
 * also move the selection without a tap by calling setSelectedPosition.
 */
package acr.browser.lightning.player

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class VideoInfoAdapter(private val videos: ArrayList<VideoDataBean>) :
    RecyclerView.Adapter<VideoInfoAdapter.VideoInfoViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Starts at 0, so the first row shows the selected icon until another row is chosen. The value
     * is not checked against the list size, and a value outside 0 until videos.size marks no row.
     */
    private var selectedPosition = 0


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // A full rebind also resets the icon on the previously selected row. For example, moving
        // from 0 to 2 rebinds row 0 with the play icon and row 2 with the suspended icon.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoInfoViewHolder, position: Int) {
        val data = videos[position]
        holder.getNameText().text = data.title
        holder.getCover().setImageURI(Uri.parse(data.imageUrl))
        holder.getTimeText().text = data.duration

        // The icon is chosen on every bind because a recycled holder may still show the icon from
        // its previous position.
        val selected = position == selectedPosition
        holder.getPlayButton().setImageResource(
            if (selected) AppDrawables.ui_shortvideo_follow_icon_suspended_nor_big
            else AppDrawables.ui_shortvideo_follow_icon_play_nor_big
        )
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.play_list_item_info, parent, false)

        val holder = VideoInfoViewHolder(view)

        holder.getCover().setOnClickListener {
            // The position is read at click time because holders are recycled. During layout
            // changes it can be NO_POSITION (-1), and then the click is ignored.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(position)
            itemClickListener?.onItemClick(position)
        }

        // Follows the same steps as the cover tap: ignore NO_POSITION, move the selection, then
        // notify the listener.
        holder.getPlayButton().setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(position)
            itemClickListener?.onItemClick(position)
            notifyDataSetChanged()
        }

        return holder
    }

    inner class VideoInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: SimpleDraweeView = view.findViewById(AppIds.video_picture_iv)
        private val timeText: TextView = view.findViewById(AppIds.video_time_tv)
        private val nameText: TextView = view.findViewById(AppIds.video_name_tv)
        private val playButton: ImageView = view.findViewById(AppIds.video_play_iv)

        fun getCover(): SimpleDraweeView {
            return cover
        }

        fun getPlayButton(): ImageView {
            return playButton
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
