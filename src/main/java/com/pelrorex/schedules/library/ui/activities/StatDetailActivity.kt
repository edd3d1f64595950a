/*
 * Lists one stat category's rows, ranked by the stat at one column index. start() passes the
 * category name and the index. onCreate sorts the rows on that column through valueOf, highest
 * first. It binds the header from the top row and adds one numbered row view per entry.
 */
package com.pelrorex.schedules.library.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.extensions.inflateAndAdd
import com.pelrorex.schedules.library.extensions.toFloatOrNullScrubbed
import com.pelrorex.schedules.library.model.stats.StatRow
import com.pelrorex.schedules.library.ui.stats.SingleStatHeaderRow
import com.pelrorex.schedules.library.ui.stats.SingleStatRowView

/** One stat category ranked by one of its stats, highest first. */
class StatDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_STAT_INDEX = "statIndex"

        fun start(category: String, statIndex: Int, context: Context) {
            val intent = Intent(context, StatDetailActivity::class.java)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_STAT_INDEX, statIndex)
            // A context that is not an activity, such as the application, can only start an
            // activity in a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // "1,234" and "65.3%" count as numbers; anything else ranks last.
        private fun valueOf(row: StatRow, index: Int) =
            row.values?.getOrNull(index)?.toFloatOrNullScrubbed() ?: Float.NEGATIVE_INFINITY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stat_detail)

        // Missing extras fall back to an empty category name and column 0.
        val category = intent.getStringExtra(EXTRA_CATEGORY) ?: ""
        val statIndex = intent.getIntExtra(EXTRA_STAT_INDEX, 0)
        title = category

        // Missing stats or an unknown category give an empty list. Values that don't parse sort as
        // negative infinity and land at the end, and ties keep the category's order. For example,
        // 12, "-" and 30 rank as 30, 12, "-".
        val rows = Sports.stats?.category(category).orEmpty().sortedByDescending { valueOf(it, statIndex) }
        val header = findViewById<SingleStatHeaderRow>(R.id.statHeaderRow)
        // The header takes its labels from a row, so with no rows it is hidden.
        rows.firstOrNull()?.let { header.bindHeader(it, statIndex) } ?: run { header.visibility = View.GONE }

        val list = findViewById<LinearLayout>(R.id.statRows)
        // Each row gets its rank, which counts from 1 in the sorted order.
        rows.forEachIndexed { i, row ->
            LayoutInflater.from(this).inflateAndAdd<SingleStatRowView>(R.layout.view_single_stat_row, list)
                .bindRow(row, statIndex, i + 1)
        }
    }
}
