/*
 * Integer-coded video source types, where VIDEO with code 1 is the only one.
 */
package acr.browser.lightning.utils

enum class VideoFromType(val value: Int) {
    VIDEO(1)
}
