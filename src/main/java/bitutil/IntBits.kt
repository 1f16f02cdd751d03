/*
 * Keeps only the low or only the high 16 bits of an Int using shifts.
 */
package bitutil

object IntBits {
  fun lowHalf(value: Int): Int {
    return (value shl 16) ushr 16
  }

  fun highHalf(value: Int): Int {
    return (value ushr 16) shl 16
  }
}
