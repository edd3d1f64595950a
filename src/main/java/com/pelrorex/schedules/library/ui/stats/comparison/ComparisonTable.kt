/*
 * Lists ComparisonRow items, inflating header rows and plain rows as different view types that
 * each bind themselves. onFinishInflate installs the layout manager, adapter and spacing.
 * onAttachedToWindow adds a pinned header copy to a FrameLayout parent. setRows stores the list
 * shared with the adapter, refreshes it, and shows and binds the pinned copy only when the first
 * row is a header.
 */
package com.pelrorex.schedules.library.ui.stats.comparison

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.inflateAndAdd
import com.pelrorex.schedules.library.model.ComparisonRow
import com.pelrorex.schedules.library.ui.recycler.SpacingItemDecoration
import com.pelrorex.schedules.library.utils.Dp

class ComparisonTable : RecyclerView {

    /**
     * Null until the table is attached inside a FrameLayout, and it stays null for any other
     * parent.
     */
    private var headerRow: ComparisonHeaderRowView? = null
    /**
     * Read directly by RowAdapter, so it must be replaced through setRows for the adapter to be
     * refreshed.
     */
    private var rows: List<ComparisonRow> = listOf()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A copy of the header row is added to the parent once so it stays on top while scrolling
        val parent = parent as? FrameLayout
        if (parent != null) {
            // Reusing an existing header keeps a detach and reattach from adding a second copy to
            // the parent.
            headerRow = headerRow ?: LayoutInflater.from(context).inflateAndAdd<ComparisonHeaderRowView>(
                R.layout.view_comparison_header_row,
                parent).apply {
                    // The pinned copy stays hidden until the rows start with a header.
                    visibility = View.GONE
            }
            // Rows set before the table was attached are mirrored now.
            setRows(rows)
        } else {
            Log.w("ComparisonTable", "ComparisonTable parent isn't a FrameLayout, top header will not be sticky")
        }
    }

    /**
     * This runs only when the table is inflated from XML, so a table built in code gets no adapter
     * or layout manager here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val adapter = RowAdapter()

        this.layoutManager = LinearLayoutManager(context)

        this.adapter = adapter

        SpacingItemDecoration(0, Dp.toPxInt(10))
            .let { addItemDecoration(it) }
    }

    fun setRows(rows: List<ComparisonRow>) {
        this.rows = rows
        // The adapter is null until onFinishInflate has run, so an early call only stores the
        // rows.
        adapter?.notifyDataSetChanged()
        // An empty list gives null here and hides the pinned copy.
        if (rows.firstOrNull()?.isHeaderRow == true) {
            headerRow?.visibility = View.VISIBLE
            // The pinned copy is always bound as the top row.
            headerRow?.bindRow(rows.first(), isTopRow = true)
        } else {
            headerRow?.visibility = View.GONE
        }
    }

    inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun getItemViewType(position: Int): Int {
            // Type 1 marks a header and 0 a plain row, matching the layout choice in
            // onCreateViewHolder.
            return if (rows[position].isHeaderRow) {
                1
            } else {
                0
            }
        }

        /**
         * Headers are bound as the top row only at position 0, so later headers are styled as
         * inner ones.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? ComparisonRowView)?.bindRow(rows[position])
                ?: (holder.itemView as? ComparisonHeaderRowView)?.bindRow(rows[position], isTopRow = position == 0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = if (viewType == 1) R.layout.view_comparison_header_row else R.layout.view_comparison_row
            // A bare holder is enough because the row views bind themselves. The item is not
            // attached here, since RecyclerView adds it.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) { }
        }
    }
}
