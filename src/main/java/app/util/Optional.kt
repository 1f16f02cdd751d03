/*
 * Wraps a value that may be null as Some or None; ofNullable turns null into None.
 */
package app.util

sealed class Optional<out T> {

    data class Some<out T>(val some: T) : Optional<T>()

    object None : Optional<Nothing>()

    companion object {
        fun <T> ofNullable(o: T?): Optional<T> {
            return if (o != null) Some(o) else None
        }
    }
}
