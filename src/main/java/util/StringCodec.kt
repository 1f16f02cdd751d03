package util

import android.util.Base64

/**
 * Encodes text for the app's own small files (Base64 of the UTF-8 bytes) and reads it back.
 */
class StringCodec private constructor() {
    fun encode(text: String?): String =
        if (text == null) "" else Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(text: String?): String =
        if (text.isNullOrEmpty()) "" else String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)

    companion object {
        private val INSTANCE = StringCodec()

        @JvmStatic
        fun getInstance(): StringCodec = INSTANCE
    }
}
