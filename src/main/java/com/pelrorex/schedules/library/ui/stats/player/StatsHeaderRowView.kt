package com.pelrorex.schedules.library.ui.stats.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.inflateAndAdd
import com.pelrorex.schedules.library.model.PlayerStatRow
import com.pelrorex.schedules.library.ui.recycler.Bindable

class StatsHeaderRowView : FrameLayout, Bindable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * cells[0] fills the label cell, and cells[i] fills child i for i >= 1.
     */
    fun bindRow(row: PlayerStatRow) {
        val cells = row.values ?: listOf()
        if (cells.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.labelCell).text = cells[0]
        }
        for (i in 1 until cells.size) {
            getOrCreateCell(i).text = cells[i]
        }
        val childCount = findViewById<LinearLayout>(R.id.layout).childCount
        // Surplus children left from a previous bind are removed, but never the label cell. For
        // example, 5 children and 3 cells removes children 3 and 4.
        val keep = maxOf(cells.size, 1)
        if (childCount > keep) {
            findViewById<LinearLayout>(R.id.layout).removeViews(keep, childCount - keep)
        }
    }

    // Reuses the cell at the given index, or inflates a new one at the end of the row
    private fun getOrCreateCell(index: Int): TextView {
        var cellView: TextView
        val view = findViewById<LinearLayout>(R.id.layout).getChildAt(index)

        if (view is TextView) {
            cellView = view
        } else {
            // The new cell is appended at the end. It lands at the requested index because the
            // loop fills the indices in ascending order.
            cellView = LayoutInflater.from(context).inflateAndAdd<TextView>(R.layout.view_stats_header_cell, findViewById<LinearLayout>(R.id.layout))
        }
        return cellView
    }
}
