/*
 * Turns an Optional back into a nullable value, with None becoming null.
 */
package app.util

fun <T> Optional<T>.unwrapOrNull(): T? {
    return when (this) {
        is Optional.Some -> this.some
        is Optional.None -> null
    }
}
