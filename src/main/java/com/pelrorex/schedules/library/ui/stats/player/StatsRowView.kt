/*
 * Lays out one player stat row as a label cell at child 0, followed by one TextView per value.
 * Existing children are reused, missing ones are inflated, and extras left from an earlier, longer
 * row are removed so the child count ends at the value count plus one.
 */
package com.pelrorex.schedules.library.ui.stats.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.inflateAndAdd
import com.pelrorex.schedules.library.model.PlayerStatRow

class StatsRowView : LinearLayout {

    // Child 0 is the label cell, value cells follow it
    private val cellOffset = 1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun bindRow(row: PlayerStatRow) {
        findViewById<AppCompatTextView>(R.id.labelCell).text = row.player?.labelForTable ?: ""

        val cells = row.values ?: listOf()

        for (i in cells.indices) {
            getOrCreateCell(cellOffset + i).text = cells[i]
        }
        // For example, 3 values and 6 children remove the 2 views from index 4, keeping the label
        // and 3 cells.
        if (childCount > (cells.size + cellOffset)) {
            removeViews(cells.size + cellOffset, childCount - (cells.size + cellOffset))
        }
    }

    // Reuses the cell at the given index, or inflates a new one at the end of the row
    private fun getOrCreateCell(index: Int): TextView {
        var cellView: TextView
        // Indices are filled in order, so a missing index is always the next one and appending at
        // the end puts the new cell in place.
        val view = getChildAt(index)

        if (view is TextView) {
            cellView = view
        } else {
            cellView = LayoutInflater.from(context).inflateAndAdd<TextView>(R.layout.view_stats_cell, this)
        }
        return cellView
    }
}
