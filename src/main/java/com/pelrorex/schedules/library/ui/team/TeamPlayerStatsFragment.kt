/*
 * Shows one team's player stats in a scrolling table, or an empty-state message when there are
 * none. The fragment must be created through newInstance so that team is set before refreshStats
 * reads it. Stats refresh once when the view is created and again on each stats notification; the
 * listener is registered in onViewCreated and removed in onDestroyView.
 */
package com.pelrorex.schedules.library.ui.team

import android.os.Bundle
import android.view.View
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.notification.AppNotification
import com.pelrorex.schedules.library.ui.fragments.BaseFragment
import com.pelrorex.schedules.library.ui.stats.StatsScrollingTable
import com.pelrorex.schedules.library.utils.ConnectivityHelper
import kotlinx.android.synthetic.main.fragment_team_player_stats.*

class TeamPlayerStatsFragment : BaseFragment(), AppNotification.StatsListener {
    override fun onStatsUpdated() {
        refreshStats()
    }

    // Reading team before newInstance has assigned it throws.
    lateinit var team : Team

    companion object {
        fun newInstance(team : Team) : TeamPlayerStatsFragment {
            val fragment = TeamPlayerStatsFragment()
            fragment.team = team
            return fragment
        }
    }

    override val layoutId: Int = R.layout.fragment_team_player_stats

    // The flag keeps refreshStats from touching the views before onViewCreated has run.
    private var viewCreated = false
    private var statsTable : StatsScrollingTable? = null

    fun refreshStats() {
        if (viewCreated) {
            val stats = Sports.stats
            val statRows = stats?.playerStatsForTeam(team.id)
            // Rows are shown only when both the stats object and this team's rows exist. Otherwise
            // the empty view appears, and its text is changed to a connection hint only when there
            // is no network.
            if (stats != null && statRows != null) {
                statsTable?.update(statRows)
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
                if (!ConnectivityHelper.isConnected()) {
                    emptyView.text = getString(R.string.game_empty_stats_leaders) + "\n\nPlease check your internet connection"
                }
            }
        }
    }

    override fun onDestroyView() {
        AppNotification.removeListener(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        statsTable = statsTableIncl
        refreshStats()
        AppNotification.addListener(this)
    }

    // This tells the table when its page is shown to the user.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            statsTable?.onShown()
        }
    }
}
