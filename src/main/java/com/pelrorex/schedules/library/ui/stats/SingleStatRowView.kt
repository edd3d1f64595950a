/*
 * Binds one ranked stat line made of a rank cell, a value cell and a label cell that names a
 * player or team. bindRow and bindTopStat take the value from a StatRow column and share
 * bindPlayerOrTeam for the label and its drawables. bindLabeled fills all three cells from plain
 * strings and restyles them. The same view is reused across binds, so any cell or style a bind
 * leaves untouched keeps what an earlier bind set.
 */
package com.pelrorex.schedules.library.ui.stats

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.setDoubleClickListener
import com.pelrorex.schedules.library.extensions.updateLeftDrawable
import com.pelrorex.schedules.library.extensions.updateRightDrawable
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.model.stats.StatRow
import com.pelrorex.schedules.library.model.stats.TopStat
import com.pelrorex.schedules.library.ui.activities.StatDetailActivity
import com.pelrorex.schedules.library.utils.Dp

class SingleStatRowView : LinearLayout {

    private val logoSize = Dp.toPxInt(14)

    private val maxBarWidth = Dp.toPx(34f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("SetTextI18n")
    fun bindRow(
        row: StatRow,
        valueIndex: Int,
        rank: Int
    ) {
        // Ranks here show with a trailing period, as "3.", while bindTopStat shows the bare
        // number.
        findViewById<AppCompatTextView>(R.id.numberCell).text = "${rank}."
        findViewById<AppCompatTextView>(R.id.statCell).text = row.values?.get(valueIndex) ?: ""
        bindPlayerOrTeam(row)
    }

    @SuppressLint("SetTextI18n")
    fun bindTopStat(topStat: TopStat) {
        findViewById<AppCompatTextView>(R.id.numberCell).text = "${topStat.rank}"
        findViewById<AppCompatTextView>(R.id.statCell).text =
            topStat.row.values?.get(topStat.statIndex) ?: ""
        bindPlayerOrTeam(topStat.row)
    }

    fun bindTopStatWithClick(row: TopStat, category: String) {
        bindTopStat(row)
        setDoubleClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                StatDetailActivity.start(category, row.statIndex, context)
            }
        })
    }

    fun bindLabeled(
        label: String,
        value: String,
        rank: Int
    ) {
        // A rank of 0 or below leaves the rank cell empty.
        findViewById<AppCompatTextView>(R.id.numberCell).text =
            if (rank > 0) "$rank" else ""
        findViewById<AppCompatTextView>(R.id.statCell).text = value
        findViewById<AppCompatTextView>(R.id.labelCell).text = label

        // The light font and the 14sp and 13sp sizes are not reset by bindRow or bindTopStat, so a
        // view keeps them after being rebound that way.
        findViewById<AppCompatTextView>(R.id.labelCell).typeface =
            Typeface.create("sans-serif-light", Typeface.NORMAL)
        findViewById<AppCompatTextView>(R.id.labelCell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        findViewById<AppCompatTextView>(R.id.statCell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        findViewById<AppCompatTextView>(R.id.numberCell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }

    private fun bindPlayerOrTeam(row: StatRow) {
        // A player takes precedence over a team. The let block ends in an if/else that yields
        // Unit, never null, so the elvis team branch runs only when player is null. If both are
        // null, the label keeps its old text.
        row.player?.let {
            findViewById<AppCompatTextView>(R.id.labelCell).text = it.labelForTable

            if (Settings.get.showLogos) {
                // setCompoundDrawables draws each drawable at its own bounds rather than its
                // intrinsic size. This call replaces all four slots, so any right-side favorite
                // icon is removed, and a player with no team gets no logo.
                findViewById<AppCompatTextView>(R.id.labelCell).setCompoundDrawables(
                    it.team?.logoDrawableWithSize(logoSize),
                    null,
                    null,
                    null
                )
            } else {
                // Without logos a favorite icon from an earlier team row is cleared too.
                findViewById<AppCompatTextView>(R.id.labelCell).setCompoundDrawables(null, null, null, null)
            }


        } ?: row.team?.let { team ->
            findViewById<AppCompatTextView>(R.id.labelCell).text = team.name
            if (Settings.get.showLogos)
                findViewById<AppCompatTextView>(R.id.labelCell)
                    .updateLeftDrawable(team.logoDrawableWithSize(logoSize), true)
            val resource = if (team.isFavorite) {
                AppCompatResources.getDrawable(context, R.drawable.favorite_list)
            } else {
                null
            }
            findViewById<AppCompatTextView>(R.id.labelCell).updateRightDrawable(resource, true)
        }
    }
}
