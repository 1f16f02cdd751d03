package ssl

import acr.browser.lightning.R
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.ssl.PageNavigation

/**
 * The address bar's SSL icon for the page's state: a lock for a valid certificate, a warning for
 * an invalid one, none otherwise.
 */
fun createSslDrawable(context: Context, sslState: PageNavigation): Drawable? = when (sslState) {
    is PageNavigation.PageNavigationValid -> ContextCompat.getDrawable(context, R.drawable.ic_ssl_secure)
    is PageNavigation.PageNavigationInvalid -> ContextCompat.getDrawable(context, R.drawable.ic_ssl_insecure)
    PageNavigation.PageNavigationNone -> null
}
