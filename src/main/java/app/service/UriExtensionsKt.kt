package app.service

import android.net.Uri

fun Uri.toValidUri(): ValidUri? {
    // 获取 URI 的协议，如果为 null 或空白则设为 null
    var scheme: String? = this.getScheme()
    // A blank scheme counts as missing, just like a null one.
    if (scheme != null && scheme.isBlank()) {
        scheme = null
    }
    // 获取 URI 的域名，如果为 null 或空白则设为 null
    var host: String? = this.getHost()
    // A blank host counts as missing. A URI without a host therefore yields null.
    if (host != null && host.isBlank()) {
        host = null
    }

    // 当协议和域名都不为 null 时，返回 ValidUri 实例
    // 否则返回 null
    return (if (scheme != null && host != null) ValidUri(scheme, host) else null)
}
