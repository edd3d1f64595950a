/*
 * Shows the bye-week label followed by the names of the given teams.
 */
package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports

/** The teams on a bye in the shown week. */
class ByeTeamsView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(teamIds: List<Int>) {
        // Ids missing from Sports.teamMap are skipped. An empty list leaves just the label and ":
        // ".
        text = resources.getString(R.string.bye_week) + ": " + teamIds.mapNotNull { Sports.teamMap[it]?.name }.joinToString(", ")
    }
}
