package com.pelrorex.schedules.library.ui.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [spacing] px around the list's sides and [itemSpacing] px between its rows. */
class SpacingItemDecoration(private val spacing: Int, private val itemSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAdapterPosition(view) == 0
        outRect.set(spacing, if (first) spacing else itemSpacing, spacing, 0)
    }
}
