package app.util2

/**
 * Two values kept together.
 */
data class Pair2<A, B>(val first: A, val second: B)
