package app.ssl

import android.net.http.SslCertificate
import android.net.http.SslError

/**
 * The SSL state of the page a tab shows.
 */
sealed class PageNavigation {
    object PageNavigationNone : PageNavigation()

    data class PageNavigationValid(val certificate: SslCertificate?) : PageNavigation()

    data class PageNavigationInvalid(val certificate: SslCertificate?, val error: SslError?) : PageNavigation()
}
