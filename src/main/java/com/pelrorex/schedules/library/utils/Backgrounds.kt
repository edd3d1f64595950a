/*
 * Builds StateListDrawable backgrounds: the pressed state uses the theme's colorWithAlpha(30) and
 * every other state a resource colour. Both colours are read at each call, so only drawables built
 * after a theme change show it.
 */
package com.pelrorex.schedules.library.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.model.Settings

/** Row backgrounds that show the pressed state in the theme's colour. */
object Backgrounds {

    fun rowBackground(highlighted: Boolean): Drawable {
        val normal = if (highlighted) R.color.row_highlighted else R.color.row_background
        return pressable(ContextCompat.getColor(SportsApp.get, normal))
    }

    fun itemBackground(): Drawable = pressable(ContextCompat.getColor(SportsApp.get, R.color.row_background))

    private fun pressable(normal: Int) = StateListDrawable().apply {
        // StateListDrawable takes the first entry that matches, and the empty state set matches
        // any state, so the pressed entry must be added first.
        addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Settings.get.theme.colorWithAlpha(30)))
        addState(intArrayOf(), ColorDrawable(normal))
    }
}
