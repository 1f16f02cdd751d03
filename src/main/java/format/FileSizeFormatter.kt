/*
 * Turns a byte count into a short string with a B/KB/MB/GB/TB/PB suffix by dividing by 1024 while
 * the value is 1000 or more.
 */
package format

import java.util.Locale

/**
 * 格式化成3位有效数字精度的字符串. 例如 2.56, 21.0
 */
private fun formatFloat(value: Float): String {
    // The value is rounded to two decimals and then cut to four characters, so 21.04 becomes
    // "21.0" and 512.0 becomes "512".
    val dotTest = String.format(Locale.US, "%.2f", value)
    return if (dotTest.length > 4) {
        dotTest.substring(0, 4).removeSuffix(".")
    } else {
        dotTest
    }
}

object FileSizeFormatter {
@JvmStatic
fun formatBytes(value: Long): String {
    if (value == 0L) {
        return "0B"
    }

    if (value < 1000) {
        return formatFloat(value.toFloat()) + "B"
    }

    // From 1000 to 1023 bytes the result is shown below one in the next unit, so 1000 gives
    // "0.98KB".
    var result = value / 1024f
    if (result < 1000) {
        return formatFloat(result) + "KB"
    }

    result /= 1024f
    if (result < 1000) {
        return formatFloat(result) + "MB"
    }

    result /= 1024f
    if (result < 1000) {
        return formatFloat(result) + "GB"
    }

    result /= 1024f
    if (result < 1000) {
        return formatFloat(result) + "TB"
    }

    result /= 1024f
    if (result < 1000) {
        return formatFloat(result) + "PB"
    }
    // Only values of 1000 PB or more reach this line.
    return "∞"
}
}
