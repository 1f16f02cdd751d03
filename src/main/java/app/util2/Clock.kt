/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package app.util2

object Clock {
    @JvmStatic
    fun currentTime(): Long {
        return System.currentTimeMillis()
    }
}
