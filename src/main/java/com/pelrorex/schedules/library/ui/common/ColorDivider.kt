/*
 * Draws a one-pixel line in a colour resource under every visible row of a RecyclerView.
 * getItemOffsets reserves one pixel below each item, and onDraw paints into that gap from the
 * child's left edge to its right.
 */
package com.pelrorex.schedules.library.ui.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R

/** A one-pixel line of [colorRes] below each row. */
class ColorDivider(private val colorRes: Int = R.color.divider) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 1)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The colour is resolved from the list's context on each draw.
        paint.color = ContextCompat.getColor(parent.context, colorRes)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
        }
    }
}
