package app.catalog

import kotlin.math.roundToInt

object MathUtils {
    fun roundToInt(value: Double): Int = value.roundToInt()
}
