/*
 * Shows a scrolling list that mixes stat header rows and stat rows, with headers pinned at the top
 * while their section scrolls. The public items list is the only data source: the inner adapter
 * reads it by position for count, view type and binding, and the sticky layout manager reads it
 * through getAdapterData. Setup happens in onFinishInflate, so the view must be inflated from XML
 * before its adapter is used.
 */
package com.pelrorex.schedules.library.ui.stats

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.ui.common.ColorDivider

class MultiStatsList : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Starts with one String element, which is neither HeaderItem nor RowItem, so it shows as a
     * single type 0 row that is never bound. The adapter reads this property on every call, so a
     * newly assigned list appears only once the adapter is told to refresh.
     */
    var items: List<Any> = listOf("")
    private lateinit var adapter: MultiStatsAdapter

    override fun onFinishInflate() {
        super.onFinishInflate()
        adapter = MultiStatsAdapter()
        setAdapter(adapter)
        // The same adapter doubles as the StickyHeaderHandler, so the layout manager and the
        // adapter see one list.
        layoutManager = StickyLayoutManager(context, adapter)
        addItemDecoration(ColorDivider(if(Sports.isDarkTheme()) R.color.standings_border_dark else R.color.standings_border_light))
    }

    inner class MultiStatsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {

        override fun getAdapterData(): List<*> {
            return items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 inflates the header layout and type 0 the row layout; any other item class
            // falls into type 0.
            return when (items[position] is HeaderItem) {
                true -> 1
                else -> 0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view: View = holder.itemView
            val item: Any = items[position]
            if (view is MultiStatsRowView && item is RowItem) {
                view.bind(item)
            }
            if (view is MultiStatsHeaderRow && item is HeaderItem) {
                view.bind(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_stat_multi_item_row, parent, false)
                ) {}

                else -> object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_stat_multi_header_row, parent, false)
                ) {}
            }
        }
    }
}
