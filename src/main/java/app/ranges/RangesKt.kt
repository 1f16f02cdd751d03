package app.ranges

/**
 * Returns this value if it's in the range from [minimumValue] to [maximumValue], otherwise the range boundary closest to this value.
 *
 * If this value is less than `minimumValue`, returns `minimumValue`.
 * If this value is greater than `maximumValue`, returns `maximumValue`.
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Checked first, so an inverted pair always throws whatever this value is.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * Returns this value if it's in the range from [minimumValue] to [maximumValue], otherwise the range boundary closest to this value.
 *
 * If this value is less than `minimumValue`, returns `minimumValue`.
 * If this value is greater than `maximumValue`, returns `maximumValue`.
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    // Same rule as the Int version: an inverted pair throws before the value is looked at.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * Creates a range from this value down to the specified [to] value in the inverse order.
 *
 * The [to] value must be less than or equal to this value.
 * The [to] value should be in the sequence that starts from this value and decreases by 1.
 *
 * The resulting progression can be empty.
 */
public infix fun Int.downTo(to: Int): IntProgression {
    // A fixed step of -1 gives an empty progression, not an error, when to is greater than this.
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a progression that goes over the same range with the given step.
 *
 * @throws IllegalArgumentException if the [step] is not positive.
 */
public infix fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // Only the direction comes from the original progression and the size comes from the argument.
    // For example, 10 downTo 1 step 3 uses step -3.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * Creates a range from this value up to but excluding the specified [to] value.
 *
 * If the [to] value is less than or equal to this value, then the returned range is empty.
 */
public infix fun Int.until(to: Int): IntRange {
    // Computing to - 1 would overflow at Int.MIN_VALUE. No Int lies below it, so the range is
    // empty.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    // For example, 0 until 3 becomes 0..2.
    return IntRange(this, to - 1)
}

/**
 * Returns the greater of two values.
 * If values are equal, returns the first one.
 */
public inline fun maxOf(a: Int, b: Int): Int {
    // The strict comparison returns a when the values are equal, as documented.
    return if (a < b) b else a
}

/**
 * Returns the greater of two values.
 * If values are equal, returns the first one.
 */
public inline fun maxOf(a: Long, b: Long): Long {
    return if (a < b) b else a
}

/**
 * Returns the smaller of two values.
 * If values are equal, returns the first one.
 */
public inline fun minOf(a: Int, b: Int): Int {
    // The strict comparison returns a when the values are equal, as documented.
    return if (a > b) b else a
}

/**
 * Returns the smaller of two values.
 * If values are equal, returns the first one.
 */
public inline fun minOf(a: Long, b: Long): Long {
    return if (a > b) b else a
}
