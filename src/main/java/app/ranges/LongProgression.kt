package app.ranges

import app.progression.getProgressionLastElement

/**
 * A progression of values of type `Long`.
 */
open class LongProgression
internal constructor
(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {
    init {
        // A zero step would never advance. Long.MIN_VALUE cannot be negated, because the result
        // overflows back to itself.
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    val first = start

    /**
     * The last element in the progression.
     */
    val last = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val step = step

    // Iterates from first to the computed last, not to the endInclusive that was passed in.
    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    companion object
}
