/*
 * Holds the fields of one video entry and carries them through an Android Parcel so an entry can
 * be passed between components. Every field starts as an empty string, false or 0. writeToParcel
 * and the Parcel constructor must list the fields in the same order, because a Parcel is read back
 * in sequence without names. The assign-named functions and the favorite property are extra
 * setters for the same backing fields.
 */
package acr.browser.lightning.player

import android.os.Parcel
import android.os.Parcelable

class VideoDataBean() : Parcelable {
    var title = ""
    var subtitle = ""
    var imageUrl = ""
    var duration = ""
    var playUrl = ""
    var pageUrl = ""
    var tag = ""
    var isFavorite = false
    var timestamp = 0L

    /** The same flag as isFavorite, under the name other callers use. */
    @get:JvmName("favoriteFlag")
    @set:JvmName("assignFavoriteFlag")
    var favorite: Boolean
        get() = isFavorite
        set(value) { isFavorite = value }

    /**
     * JvmName is required because each var already generates a JVM setter with the same signature,
     * for example setFavorite(boolean) from isFavorite. Without the rename the class fails with a
     * platform declaration clash.
     */
    @JvmName("assignFavorite")
    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    @JvmName("assignImageUrl")
    fun setImageUrl(imageUrl: String) {
        this.imageUrl = imageUrl
    }

    @JvmName("assignDuration")
    fun setDuration(duration: String) {
        this.duration = duration
    }

    @JvmName("assignTitle")
    fun setTitle(title: String) {
        this.title = title
    }

    @JvmName("assignTag")
    fun setTag(tag: String) {
        this.tag = tag
    }

    @JvmName("assignPageUrl")
    fun setPageUrl(pageUrl: String) {
        this.pageUrl = pageUrl
    }

    @JvmName("assignPlayUrl")
    fun setPlayUrl(playUrl: String) {
        this.playUrl = playUrl
    }

    @JvmName("assignSubtitle")
    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
    }

    @JvmName("assignTimestamp")
    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    constructor(parcel: Parcel) : this() {
        // readString can return null, and such values become "" so the properties keep their
        // non-null String type.
        title = parcel.readString()?:""
        subtitle = parcel.readString()?:""
        imageUrl = parcel.readString()?:""
        duration = parcel.readString()?:""
        playUrl = parcel.readString()?:""
        pageUrl = parcel.readString()?:""
        tag = parcel.readString()?:""
        // The flag is written as 1 or 0, and any value other than 1 reads back as false.
        isFavorite = parcel.readInt() == 1
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(duration)
        parcel.writeString(playUrl)
        parcel.writeString(pageUrl)
        parcel.writeString(tag)
        parcel.writeInt(if (isFavorite) 1 else 0)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoDataBean> {
        override fun createFromParcel(parcel: Parcel): VideoDataBean {
            return VideoDataBean(parcel)
        }

        override fun newArray(size: Int): Array<VideoDataBean?> {
            return arrayOfNulls(size)
        }
    }

}
