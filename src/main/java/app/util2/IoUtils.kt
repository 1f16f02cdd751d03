package app.util2

import android.os.Environment

object IoUtils {
    /**
     * Bytes free on the external storage.
     */
    @JvmStatic
    fun freeSpace(): Long = Environment.getExternalStorageDirectory().freeSpace

    @JvmStatic
    fun defaultBufferSize(): Int = DEFAULT_BUFFER_SIZE
}
