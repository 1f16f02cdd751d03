/*
 * Reduces a URL to its registrable domain using Guava's public suffix data, and returns an empty
 * string when the host is missing or not recognized.
 */
package app.util2

import android.net.Uri
import com.google.common.net.InternetDomainName

object DomainUtils {
    /**
     * 获取网站顶级域名地址
     */
    fun getTopPrivateDomain(url: String): String {
        var domain = ""
        try {
            val uri = Uri.parse(url)
            domain = InternetDomainName.from(uri.host ?: "").topPrivateDomain().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return domain
    }
}
