package app.util.hash

import java.io.InputStream

object StreamText {
    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    @JvmStatic
    fun readText(stream: InputStream): String = stream.bufferedReader().use { it.readText() }
}
