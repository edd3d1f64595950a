package com.pelrorex.schedules.library.ui.stats

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R

/** Lays its labels over the same columns as MultiStatsRowView. */
class MultiStatsHeaderRow : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun bind(item: HeaderItem) {
        findViewById<AppCompatTextView>(R.id.nameCell).text = item.label
        val layout = findViewById<LinearLayout>(R.id.layout)
        // As in MultiStatsRowView, stat labels start at child 2; columns without a label are blank.
        for (i in 2 until layout.childCount) {
            (layout.getChildAt(i) as? TextView)?.text = item.statLabels.getOrNull(i - 2) ?: ""
        }
    }
}
