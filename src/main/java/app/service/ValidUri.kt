/*
 * Holds a non-blank scheme and host and derives the last two host labels, for example
 * "a.b.example.com" gives "example.com".
 */
package app.service

data class ValidUri(
    val scheme: String,
    val host: String
) {
    // 根域名
    val rootDomain: String
        get() {
            val split = host.split(".")
            return if (split.size >= 2) {
                split[split.size - 2] + "." + split[split.size - 1]
            } else {
                host
            }
        }
}
