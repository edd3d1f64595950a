package com.pelrorex.schedules.library.ui.stats

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.pelrorex.schedules.library.ui.stats.player.StatsTable

/**
 * Scrolls its StatsTable sideways, so wide tables keep their columns. The table is its only child,
 * declared in the layout.
 */
class StatsScrollingTable : HorizontalScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val table get() = getChildAt(0) as StatsTable

    fun update(rows: List<StatsTable.Item>) {
        table.items = rows
        table.adapter?.notifyDataSetChanged()
    }

    /** Back to the first column and the top row when the page comes into view. */
    fun onShown() {
        scrollTo(0, 0)
        table.scrollToPosition(0)
    }
}
