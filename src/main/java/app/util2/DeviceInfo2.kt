package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import acr.browser.lightning.BrowserApp
import app.prefs.PrefStore
import deviceid.DeviceIdManager
import java.util.Locale

/**
 * Device facts sent in request headers and stat payloads (one helper for the util., util2. and
 * app.util2. importers).
 */
object DeviceInfo2 {
    @JvmStatic
    fun getMid(context: Context): String = DeviceIdManager.getMid(context)

    @JvmStatic
    fun getXcid(context: Context): String = DeviceIdManager.getMid(context)

    @JvmStatic
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getBrandModel(): String = Build.BRAND + " " + Build.MODEL

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String =
        Settings.Secure.getString(BrowserApp.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Lower-case ISO code of the mobile network's country, "" without one. */
    @JvmStatic
    fun getNetworkCountryIso(): String {
        val tm = BrowserApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return (tm?.networkCountryIso ?: "").lowercase(Locale.US)
    }

    /** The SIM's country, else the locale's, lower case. */
    @JvmStatic
    fun getCountryIso(): String {
        val tm = BrowserApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val sim = tm?.simCountryIso ?: ""
        return (if (sim.isNotEmpty()) sim else Locale.getDefault().country).lowercase(Locale.US)
    }

    @JvmStatic
    fun getFbInstallId(): String = PrefStore.GeneralPrefs.getFirebaseInstallId()
}
