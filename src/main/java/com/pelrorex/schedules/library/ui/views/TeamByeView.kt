/*
 * Shows a team's bye as one line built from resource strings. For week 9 it is the week label, "
 * 9: ", then the bye label.
 */
package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R

/** The bye week row of a team's schedule. */
class TeamByeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(byeWeek: Int) {
        text = resources.getString(R.string.week) + " " + byeWeek + ": " + resources.getString(R.string.bye_week)
    }
}
