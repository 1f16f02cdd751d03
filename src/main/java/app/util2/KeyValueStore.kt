/*
 * Process-wide singleton over MMKV's default instance, offering string reads and writes by key.
 */
package app.util2

import com.tencent.mmkv.MMKV

/**
 * The app's default key-value store (MMKV's default instance).
 */
class KeyValueStore private constructor() {
    /**
     * Opened lazily on first use, so MMKV only needs to be initialized before the first call, not
     * when the class loads.
     */
    private val store: MMKV by lazy { MMKV.defaultMMKV() }

    fun contains(key: String): Boolean = store.containsKey(key)

    fun putString(key: String, value: String?) {
        store.encode(key, value)
    }

    fun getString(key: String): String? = store.decodeString(key)

    companion object {
        private val INSTANCE = KeyValueStore()

        @JvmStatic
        fun getInstance(): KeyValueStore = INSTANCE
    }
}
