/*
 * Shortens counts of 1000 or more to one decimal place plus K, so "1500" becomes "1.5K"; smaller
 * or unparsable input is returned unchanged.
 */
package app.ui

import log.Logger

// ==================== 单位换算工具 ====================
object CountFormatter {
    fun formatCountAsK(numStr: String): String {
        return try {
            val count = numStr.toDouble()
            when {
                count >= 1000 -> {
                    val kValue = count / 1000
                    String.format("%.1f", kValue) + "K"
                }
                else -> numStr
            }
        } catch (e: Exception) {
            Logger.exception("NumToK", e)
            numStr
        }
    }
}
