/*
 * Range checks and bit helpers for random values, where each range includes from and excludes
 * until.
 */
package random

internal fun emptyRangeMessage(from: Any, until: Any): String =
        "Random range is empty: [$from, $until)."


internal fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkRangeLong(from: Long, until: Long) {
    require(until > from) { emptyRangeMessage(from, until) }
}

/**
 * For example, 8 has 28 leading zeros, which gives 3; a value of 0 gives -1.
 */
internal fun floorLog2(value: Int) = 31 - value.countLeadingZeroBits() // INT_SIZE_BITS - 1

/**
 * The shift keeps the top bitCount bits, and the mask is zero only when bitCount is 0. Without the
 * mask, a shift by 32 would wrap to a shift of 0 and return the whole value.
 */
internal fun takeUpperBits(value: Int, bitCount: Int): Int {
    // bitCount == 0 -> 0
    return (value ushr Integer.SIZE - bitCount) and (-bitCount shr Integer.SIZE - 1)
}
