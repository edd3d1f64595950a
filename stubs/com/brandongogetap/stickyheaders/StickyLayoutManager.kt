// Stand-in for the sticky headers library (not served by any registry here): a LinearLayoutManager that draws the
// current section's header pinned over the top of the list, pushed up by the next header as it arrives.
package com.brandongogetap.stickyheaders

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

class StickyLayoutManager(
    context: Context?,
    private val headerHandler: StickyHeaderHandler
) : LinearLayoutManager(context) {

    private var decoration: RecyclerView.ItemDecoration? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        decoration?.let { view.removeItemDecoration(it) }
        decoration = HeaderDecoration().also { view.addItemDecoration(it) }
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        decoration?.let { view.removeItemDecoration(it) }
        decoration = null
        super.onDetachedFromWindow(view, recycler)
    }

    private inner class HeaderDecoration : RecyclerView.ItemDecoration() {
        private var holder: RecyclerView.ViewHolder? = null
        private var holderPosition = RecyclerView.NO_POSITION
        private var holderType = RecyclerView.INVALID_TYPE

        /**
         * The pinned header here is only drawn onto the canvas by an item decoration, so it takes
         * no touches and is not in the view tree, unlike the library, which places a real header
         * view over the list.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter ?: return
            val first = findFirstVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION) return
            val data = headerHandler.getAdapterData()
            val pos = (minOf(first, data.size - 1) downTo 0).firstOrNull { data[it] is StickyHeader } ?: return
            if (pos >= adapter.itemCount) return

            val type = adapter.getItemViewType(pos)
            val current = holder?.takeIf { holderType == type } ?: adapter.createViewHolder(parent, type).also {
                holder = it
                holderType = type
                holderPosition = RecyclerView.NO_POSITION
            }
            if (holderPosition != pos) {
                adapter.onBindViewHolder(current, pos)
                holderPosition = pos
            }
            val header = current.itemView
            layOut(header, parent)

            // Push the pinned header up when the next header's row reaches its bottom edge.
            var top = 0
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val childPos = parent.getChildAdapterPosition(child)
                if (childPos > pos && childPos < data.size && data[childPos] is StickyHeader) {
                    val limit = parent.paddingTop + header.height
                    if (child.top < limit) top = child.top - limit
                    break
                }
            }
            c.save()
            c.translate(parent.paddingLeft.toFloat(), (parent.paddingTop + top).toFloat())
            header.draw(c)
            c.restore()
        }

        private fun layOut(header: View, parent: RecyclerView) {
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val height = header.layoutParams?.height ?: 0
            val heightSpec = if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            header.measure(widthSpec, heightSpec)
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        }
    }
}
