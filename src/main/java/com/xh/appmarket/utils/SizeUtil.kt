/*
 * Formats a byte count as KB, MB or GB with two decimals, choosing the unit by the MiB and GiB
 * thresholds.
 */
package com.xh.appmarket.utils

import java.util.Locale

object SizeUtil {
    /**
     * 字节数转为可读大小，保留两位小数：1536 -> "1.50KB"，5242880 -> "5.00MB"
     */
    fun bytes2kb(bytes: Long): String {
        val kb = 1024.0
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            // Anything under one MiB shows in KB, so 500 gives "0.49KB"; Locale.US keeps the dot
            // as the decimal separator.
            bytes < mb -> String.format(Locale.US, "%.2fKB", bytes / kb)
            bytes < gb -> String.format(Locale.US, "%.2fMB", bytes / mb)
            else -> String.format(Locale.US, "%.2fGB", bytes / gb)
        }
    }
}
