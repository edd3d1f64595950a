/*
 * Binds one ComparisonRow into an inflated row layout, with the label in the center, the away
 * value on the left and the home value on the right. A triangle marks the side favored by
 * homeAdvantage, and neither shows when it is null. Optional percent bars are drawn by splitting
 * layout weights between a border view and its neighboring space. The view is rebound when a
 * RecyclerView reuses it, so every child is set on each bind rather than only when a value is
 * present.
 */
package com.pelrorex.schedules.library.ui.stats.comparison

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.themedColor
import com.pelrorex.schedules.library.model.ComparisonRow

class ComparisonRowView : FrameLayout {

    /**
     * Both colors are resolved once when the view is constructed, and bindRow later picks one per
     * row.
     */
    private val primaryTextColor = themedColor(R.color.table_row_text_dark, R.color.table_row_text_light)
    private val secondaryTextColor = themedColor(R.color.table_row_text_grey_dark, R.color.table_row_text_grey_light)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun bindRow(row: ComparisonRow) {
        // A missing label becomes empty text, while missing values below show "-".
        findViewById<AppCompatTextView>(R.id.centerTextView).text = row.label ?: ""

        findViewById<AppCompatTextView>(R.id.leftTextView).text = row.values?.away ?: "-"

        findViewById<AppCompatTextView>(R.id.rightTextView).text = row.values?.home ?: "-"

        // The check compares with false, so a null homeAdvantage hides this triangle as well as
        // the right one.
        findViewById<AppCompatImageView>(R.id.leftTriangleImage).visibility = if (row.homeAdvantage == false) View.VISIBLE else View.GONE

        findViewById<AppCompatImageView>(R.id.rightTriangleImage).visibility = if (row.homeAdvantage == true) View.VISIBLE else View.GONE

        // Percent bars: each border takes its share of the width, the space beside it takes the rest
        row.percents?.let {
            // The modified params are assigned back so the view requests a new layout, because
            // changing the weight in place alone would not do that. Percents are expected in 0 to
            // 1 so each border and space pair sums to 1, for example away 0.3 gives border 0.3 and
            // space 0.7.
            findViewById<View>(R.id.borderLeft).layoutParams = (findViewById<View>(R.id.borderLeft).layoutParams as LinearLayout.LayoutParams).apply {
                weight = it.away
            }

            findViewById<View>(R.id.spaceLeft).layoutParams = (findViewById<View>(R.id.spaceLeft).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1 - it.away
            }

            findViewById<View>(R.id.borderRight).layoutParams = (findViewById<View>(R.id.borderRight).layoutParams as LinearLayout.LayoutParams).apply {
                weight = it.home
            }
            findViewById<View>(R.id.spaceRight).layoutParams = (findViewById<View>(R.id.spaceRight).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1 - it.home
            }

            findViewById<LinearLayout>(R.id.borderLayout).visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE rather than GONE keeps the bar's space, so rows with and without percents
            // keep the same height.
            findViewById<LinearLayout>(R.id.borderLayout).visibility = View.INVISIBLE
        }

        // The color is reset on every bind so a reused view does not keep a previous row's
        // secondary styling.
        findViewById<AppCompatTextView>(R.id.centerTextView).setTextColor(if (row.isSecondaryRow) secondaryTextColor else primaryTextColor)
    }

}
