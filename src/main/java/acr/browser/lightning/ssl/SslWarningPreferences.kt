/*
 * Contract for remembering whether the user proceeded past or cancelled an SSL warning.
 */
package acr.browser.lightning.ssl

interface SslWarningPreferences {
    fun setBehavior(url: String, behavior: Behavior)

    fun getBehavior(url: String?): Behavior?

    enum class Behavior {
        PROCEED,
        CANCEL
    }
}
