package util

/**
 * Null-safe string checks.
 */
object StringHelper {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0

    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b
}
