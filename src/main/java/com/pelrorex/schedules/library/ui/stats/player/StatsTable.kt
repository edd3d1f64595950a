/*
 * Displays a list of Items in which HeaderItem entries become header rows and every other entry is
 * bound as a PlayerStatRow. StickyLayoutManager reads the list through the handler, and HeaderItem
 * implements StickyHeader, which is how the sticky header library picks the rows to pin. Both the
 * layout manager and the adapter read the items property on each call, so assigning a new list is
 * seen by both.
 */
package com.pelrorex.schedules.library.ui.stats.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.PlayerStatRow
import com.pelrorex.schedules.library.ui.recycler.DividerItemDecoration

class StatsTable : RecyclerView {
    /**
     * Only the XML constructors exist, so setup in onFinishInflate runs for every instance.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    var items: List<Item> = listOf()

    override fun onFinishInflate() {
        super.onFinishInflate()

        val provider = object : StickyHeaderHandler {
            // This returns the current property each time rather than a captured list, so later
            // reassignment is seen.
            override fun getAdapterData(): List<Item> {
                return items
            }
        }

        this.layoutManager = StickyLayoutManager(context, provider)

        val adapter = StatsAdapter()

        this.adapter = adapter

        DividerItemDecoration(context)
            .let { addItemDecoration(it) }

    }

    inner class StatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            // Type 1 marks a header and 0 a stat row, matching the layouts chosen in
            // onCreateViewHolder.
            return if (items[position] is HeaderItem) {
                1
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (item is HeaderItem) {
                (holder.itemView as? StatsHeaderRowView)?.bindRow(item.row)
            } else {
                (holder.itemView as? StatsRowView)?.bindRow(item as PlayerStatRow)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = if (viewType == 1) R.layout.view_stats_header_row else R.layout.view_stats_row
            return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) { }
        }
    }

    /**
     * Marker type so headers and stat rows can share one list.
     */
    interface Item

    class HeaderItem : Item, StickyHeader {
        /**
         * This must be set before the item is bound, or reading it throws.
         */
        lateinit var row: PlayerStatRow
    }
}
