/*
 * Holds either one solid color or an ordered list of gradient colors parsed from hex strings, and
 * can compare two instances or turn the list into a horizontal shader.
 */
package app.cydavo

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader

// StyleColor support 单色 和 渐变色
class StyleColor {

    var colors = IntArray(1)
        private set

    // 是否是渐变色
    var isGradient: Boolean = false
        private set

    val firstColor: Int
        get() = colors[0]

    // 单色
    constructor(colorInt: Int) {
        colors[0] = colorInt
    }

    // 单色hex颜色
    constructor(hexString: String) {
        colors[0] = Color.parseColor(hexString)
    }

    // 渐变色
    constructor(vararg hexes: String) {
        isGradient = true
        colors = hexes.map { hex ->
            Color.parseColor(hex)
        }.toIntArray()
    }

    fun sameAs(styleColor: StyleColor): Boolean {
        // Two instances match only when both are solid or both are gradients and their color
        // arrays hold the same values in the same order.
        return if (this.isGradient == styleColor.isGradient) {
            this.colors.contentEquals(styleColor.colors)
        } else {
            false
        }
    }

    fun createGradient(x1: Int): LinearGradient {
        // The gradient runs from x1 back to x = 0; null positions spread the colors evenly, and
        // CLAMP extends the end colors past that line.
        return LinearGradient(x1.toFloat(), 0f, 0f, 0f, colors, null, Shader.TileMode.CLAMP)
    }
}
