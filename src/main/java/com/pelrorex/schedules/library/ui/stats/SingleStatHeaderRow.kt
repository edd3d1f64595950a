/*
 * Sets the text of a stat section header, either from a column's long label or from a given
 * string. For top-stat headers it also adds a "View More..." cell whose listener opens the detail
 * screen for that category and column.
 */
package com.pelrorex.schedules.library.ui.stats

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.setDoubleClickListener
import com.pelrorex.schedules.library.model.stats.StatRow
import com.pelrorex.schedules.library.model.stats.TopStat
import com.pelrorex.schedules.library.ui.activities.StatDetailActivity
import com.pelrorex.schedules.library.ui.recycler.Bindable

class SingleStatHeaderRow : FrameLayout, Bindable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun bindHeader(row: StatRow, index: Int) {
        // A null headers list or a null label gives empty text, but an index past the end of
        // headers throws.
        val header = row.headers?.get(index)?.longLabel ?: ""
        findViewById<AppCompatTextView>(R.id.labelCell).text = header
    }

    /**
     * Besides setting the label, this makes numberCell visible, and nothing in this class hides it
     * again.
     */
    fun setLabelVisible(label: String) {
        setLabel(label)
        findViewById<AppCompatTextView>(R.id.numberCell).visibility = VISIBLE
    }

    fun setLabel(label: String) {
        findViewById<AppCompatTextView>(R.id.labelCell).text = label
    }

    fun bindTopStat(row: TopStat) {
        findViewById<AppCompatTextView>(R.id.labelCell).text = row.row.headers?.get(row.statIndex)?.longLabel ?: ""
        findViewById<AppCompatTextView>(R.id.moreCell).text = "View More..."
    }

    fun bindTopStatWithClick(row: TopStat, category: String) {
        bindTopStat(row)
        // The listener passes the stat's column index, not a rank, to StatDetailActivity.
        setDoubleClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                StatDetailActivity.start(category, row.statIndex, context)
            }
        })
    }
}
