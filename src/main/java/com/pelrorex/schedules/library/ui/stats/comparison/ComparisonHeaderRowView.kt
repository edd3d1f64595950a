package com.pelrorex.schedules.library.ui.stats.comparison

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.ComparisonRow
import com.pelrorex.schedules.library.utils.Dp

/** A section header of ComparisonTable: the away and home labels around the section's label. */
class ComparisonHeaderRowView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun bindRow(row: ComparisonRow, isTopRow: Boolean) {
        findViewById<AppCompatTextView>(R.id.centerTextView).text = row.label ?: ""
        findViewById<AppCompatTextView>(R.id.leftTextView).text = row.values?.away ?: ""
        findViewById<AppCompatTextView>(R.id.rightTextView).text = row.values?.home ?: ""
        // Headers further down get space above them to set their section apart.
        setPadding(paddingLeft, if (isTopRow) 0 else Dp.toPxInt(16), paddingRight, paddingBottom)
    }
}
