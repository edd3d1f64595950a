package com.pelrorex.schedules.library.utils

import com.pelrorex.schedules.library.SportsApp

/** Density-independent pixels to pixels at the screen's density. */
object Dp {
    private val density get() = SportsApp.get.resources.displayMetrics.density

    fun toPx(dp: Float): Float = dp * density

    fun toPx(dp: Int): Int = toPxInt(dp)

    fun toPxInt(dp: Int): Int = Math.round(dp * density)
}
