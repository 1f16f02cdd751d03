package app.util2

import java.net.URLEncoder

/**
 * Small string helpers shared by the Java and Kotlin code.
 */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0

    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b

    @JvmStatic
    fun urlEncode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")
}
