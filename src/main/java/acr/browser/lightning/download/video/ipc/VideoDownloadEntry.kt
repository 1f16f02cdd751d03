/*
 * Describes one video download as a Parcelable, so it can cross process boundaries through the
 * download IPC service. writeToParcel and EntryCreator must handle the fields in exactly the same
 * order. Each nullable number is preceded by a 0/1 presence flag. The download field lives outside
 * the constructor and is never parcelled.
 */
package acr.browser.lightning.download.video.ipc

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.android.exoplayer2.offline.Download

@Keep
data class VideoDownloadEntry(

    var title: String?,
    var videoInfoUrl: String?,
    var videoId: String?,
    var videoUrl: String,
    var imageUrl: String?,
    var duration: String?,
    var createTime: Long,
    var uniqueId: String,
    var localFilepath: String?,
    var state: Int?,
    var percentDownloaded: Float?
) : Parcelable {

    /**
     * Because this is not a constructor property, it is left out of the data class's equals,
     * hashCode and copy, and is not written to a parcel.
     */
    var download: Download? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(videoInfoUrl)
        out.writeString(videoId)
        out.writeString(videoUrl)
        out.writeString(imageUrl)
        out.writeString(duration)
        out.writeLong(createTime)
        out.writeString(uniqueId)
        out.writeString(localFilepath)

        // Presence flag followed by the value: a state of 3 writes 1 then 3, while null writes a
        // single 0.
        if (state == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(state!!)
        }
        if (percentDownloaded == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(percentDownloaded!!)
        }
    }

    class EntryCreator : Parcelable.Creator<VideoDownloadEntry> {
        override fun createFromParcel(inVideo: Parcel): VideoDownloadEntry? {
            // Arguments are evaluated left to right, so each flag readInt runs before its value
            // read. The !! on videoUrl and uniqueId makes a parcel with a null in those slots
            // throw.
            return VideoDownloadEntry(
                inVideo.readString(),
                inVideo.readString(),
                inVideo.readString(),
                inVideo.readString()!!,
                inVideo.readString(),
                inVideo.readString(),
                inVideo.readLong(),
                inVideo.readString()!!,
                inVideo.readString(),
                if (inVideo.readInt() == 0) null else inVideo.readInt(),
                if (inVideo.readInt() == 0) null else inVideo.readFloat()
            )
        }

        override fun newArray(size: Int): Array<VideoDownloadEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDownloadEntry> = EntryCreator()
    }
}
