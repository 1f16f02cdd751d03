package app.vpn

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Reads the raw v2ray JSON that V2RayConnectHelper stored in MMKV "SERVER_RAW" under the server's
 * guid.
 */
object V2rayConfigLoader {
    class Result(val isSuccess: Boolean, private val json: String) {
        fun content(): String = json
    }

    fun load(context: Context, guid: String): Result {
        val raw = MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE, AppEnv.getCryptKey())
            ?.decodeString(guid)
        return if (raw.isNullOrBlank()) Result(false, "") else Result(true, raw)
    }
}
