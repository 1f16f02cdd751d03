/*
 * Carries a VIP account's user id and password between Android components as a Parcelable, writing
 * and reading the two strings in the same fixed order.
 */
package acr.browser.lightning.vpn.service.dto

import android.os.Parcel
import android.os.Parcelable

data class VipAccount(var userId: String?, var password: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<VipAccount> {
        /**
         * Fields are read in the order writeToParcel wrote them, and a null password becomes an
         * empty string.
         */
        override fun createFromParcel(source: Parcel): VipAccount = VipAccount(source.readString(), source.readString() ?: "")

        override fun newArray(size: Int): Array<VipAccount?> = arrayOfNulls(size)
    }
}
