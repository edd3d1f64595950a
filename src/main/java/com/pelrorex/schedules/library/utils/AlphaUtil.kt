package com.pelrorex.schedules.library.utils

object AlphaUtil {
    /** An opacity in percent (0 to 100) as an alpha value (0 to 255). */
    fun percentToAlpha(percent: Int): Int = Math.round(percent.coerceIn(0, 100) * 255 / 100f)
}
