/*
 * Shows the videos as rows with a thumbnail, duration and title, with the row at selectedPosition
 * in green and all other rows in white. The selection changes when a row is tapped, which updates
 * the highlight and then tells the listener, or when a caller uses setSelectedPosition; both
 * rebind the whole list. A null data list gives zero rows.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class PlayListAdapter(private var dataList: List<ElementData>?) :
    RecyclerView.Adapter<PlayListAdapter.VideoItemViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null
    private var selectedPosition = 0

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the old and new selection, so the cost
     * grows with the length of the list.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoItemViewHolder, position: Int) {
        // The !! cannot fail here, because a null list makes getItemCount return 0 and nothing is
        // bound.
        val data = dataList!![position]
        holder.nameView.text = data.mTitle
        holder.pictureView.setImageURI(Uri.parse(data.mImageUrl))
        holder.timeView.text = data.mTime
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.GREEN)
        } else {
            holder.nameView.setTextColor(Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(LayoutRes.play_list_item_data, parent, false)
        val holder = VideoItemViewHolder(rootView)
        holder.itemLayout.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it stays
            // correct after items move. NO_POSITION, seen while a layout update is pending, makes
            // the tap do nothing.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(position)
            itemClickListener?.onItemClick(position)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    inner class VideoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: LinearLayout =
            itemView.findViewById(AppIds.ll_video_item)
        val pictureView: SimpleDraweeView =
            itemView.findViewById(AppIds.video_picture_iv)
        val timeView: TextView =
            itemView.findViewById(AppIds.video_time_tv)
        val nameView: TextView =
            itemView.findViewById(AppIds.video_name_tv)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
