package acr.browser.lightning.vpn.service.dto

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it can travel in an Intent; userId may be null.
 */
@Parcelize
data class VipAccount(var userId: String?, var password: String) : Parcelable
