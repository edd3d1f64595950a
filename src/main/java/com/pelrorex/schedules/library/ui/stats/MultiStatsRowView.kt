/*
 * Fills one multi-column stat row from a RowItem. The name gets a smaller, theme-colored position
 * suffix, the inner layout's trailing columns get one value each, and a logo is added beside the
 * name when hidden features are on.
 */
package com.pelrorex.schedules.library.ui.stats

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.extensions.loadCompoundDrawable
import com.pelrorex.schedules.library.extensions.setForegroundColorRes
import com.pelrorex.schedules.library.extensions.setRelativeSize
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.utils.Dp

class MultiStatsRowView: FrameLayout {

    companion object {
        private val logoHeight = Dp.toPx(34f)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("SetTextI18n")
    fun bind(item: RowItem) {
        val numberView = findViewById<AppCompatTextView>(R.id.numberCell)
        numberView.visibility = View.GONE
        val statItem = item.statItem
        val label = SpannableString(statItem.name + "  " + statItem.position)
        // Styling starts one past the name, so it covers the second space and the position. For a
        // name of length 5, the label is name, two spaces, position, and indexes 6 onward shrink
        // to 80% and are recolored.
        label.setRelativeSize(0.8f, startAt = statItem.name.length + 1)
        label.setForegroundColorRes(
            if (Sports.isDarkTheme()) R.color.game_record_dark else R.color.game_record_light,
            startAt = statItem.name.length + 1
        )
        findViewById<AppCompatTextView>(R.id.nameCell).text = label
        val layout = findViewById<LinearLayout>(R.id.layout)
        // The first two children are skipped and stats fill the rest in order. With 7 children and
        // 4 stats, children 2 to 5 get values and child 6 keeps its old text. Extra stats are
        // dropped, and a non-TextView child still uses up one stat.
        for (i in 0 until Math.min(layout.childCount - 2, statItem.stats.size)) {
            val textView = layout.getChildAt(i + 2)
            if (textView is TextView) {
                textView.text = statItem.stats[i]
            }
        }
        if (Settings.get.showHiddenFeatures) {
            Sports.imageAndRatioFor(statItem.externalId)
                ?.let {
                    // The logo is 34dp tall and its width scales by the returned ratio, so a ratio
                    // of 1.5 gives a width of 51dp.
                    findViewById<AppCompatTextView>(R.id.nameCell).loadCompoundDrawable(
                        it.first,
                        width = (logoHeight * it.second).toInt(),
                        height = logoHeight.toInt()
                    )
                }
        }
    }
}
