/*
 * Compares timestamps with Clock's current time: whether they fall on the same calendar day in the
 * default time zone, or are younger than a minute limit.
 */
package app.util2

import java.util.Calendar
import java.util.Date

object DateUtils {
    fun isSameDay(time: Long): Boolean {
        val c = Calendar.getInstance()
        c.time = Date(time)

        val c2 = Calendar.getInstance()
        c2.time = Date(Clock.currentTime())

        return c.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == c2.get(
            Calendar.DAY_OF_YEAR
        )
    }

    fun isWithinMinutes(time: Long, minutes: Long): Boolean {
        // A zero timestamp counts as never set, so it is never recent.
        if (time == 0L) {
            return false
        }

        // For example, minutes = 5 gives a window of 300000 ms.
        return Clock.currentTime() - time < minutes * 60 * 1000
    }
}
