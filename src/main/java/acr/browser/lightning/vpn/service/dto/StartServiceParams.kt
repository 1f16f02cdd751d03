/*
 * writeToParcel writes the token, then the id, and createFromParcel reads them back in that same
 * order, so both must change together; a null token read back becomes "". The companion is named
 * CREATOR because Android looks the creator up under that name.
 */
package acr.browser.lightning.vpn.service.dto

import android.os.Parcel
import android.os.Parcelable

/** What the service passes to the core: the user's token and id. */
class StartServiceParams(val userToken: String, val userId: Long) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userToken)
        dest.writeLong(userId)
    }

    companion object CREATOR : Parcelable.Creator<StartServiceParams> {
        override fun createFromParcel(source: Parcel): StartServiceParams =
            StartServiceParams(source.readString() ?: "", source.readLong())

        override fun newArray(size: Int): Array<StartServiceParams?> = arrayOfNulls(size)
    }
}
