/*
 * Lists every team in a fixed alphabetical order, with a favourite toggle on each row. The list is
 * sorted once in onViewCreated, and the adapter reads from visibleTeams, which starts as a copy of
 * the sorted list. The fragment listens for team changes only between onStart and onStop, and each
 * change rebinds every row.
 */
package com.pelrorex.schedules.library.ui.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.model.TeamFavorites
import com.pelrorex.schedules.library.notification.AppNotification
import com.pelrorex.schedules.library.peristence.TeamStore
import com.pelrorex.schedules.library.ui.activities.NotificationActivity
import com.pelrorex.schedules.library.ui.common.ColorDivider
import com.pelrorex.schedules.library.ui.fragments.BaseFragment
import com.pelrorex.schedules.library.ui.global.SportsSearchLayout
import com.pelrorex.schedules.library.ui.views.TeamFavoriteView
import com.pelrorex.schedules.library.utils.Backgrounds
import kotlinx.android.synthetic.main.fragment_team_list.*
import kotlinx.android.synthetic.main.fragment_team_list.view.*

class TeamListFragment : BaseFragment(), AppNotification.TeamsListener {
    
    override val layoutId: Int = R.layout.fragment_team_list

    private val searchLayout: SportsSearchLayout
        get() {
            return searchContainer
        }

    private var sortedTeams = emptyList<Team>()
    private var visibleTeams = emptyList<Team>()
    
    override fun onTeamsChanged() {
        // If the view has not been created, list is null and the notification does nothing.
        list?.adapter?.notifyDataSetChanged()
    }
    
    override fun onStart() {
        super.onStart()
        AppNotification.addListener(this)
    }

    override fun onStop() {
        AppNotification.removeListener(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity()?.showTitle(getString(R.string.title_team_alerts), false)

        // The search bar stays hidden on this screen.
        searchLayout.visibility = View.GONE

        // Sorting by name, then fullNameBreak, then id gives a fixed order even when teams share a
        // name.
        sortedTeams = TeamStore.allTeams(commonTeamsFirst = false)
                .sortedWith(compareBy<Team> { it.name }.thenBy { it.fullNameBreak }.thenBy { it.id })

        // visibleTeams gets its own copy, separate from sortedTeams.
        visibleTeams = sortedTeams.toList()

        // Build the list.
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = TeamListAdapter()

        // Divider.
        list.addItemDecoration(ColorDivider())
    }

    fun setSearchQuery(query : String) {
        searchLayout.searchView.setQuery(query, false)
    }

    inner class TeamListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return visibleTeams.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val team = visibleTeams[position]

            // Logo, name and favorite icon.
            val v = holder.itemView as TeamFavoriteView
            // The first listener toggles the favourite, rebinds the whole list and updates the
            // tapped view at once. The second listener opens notification settings for the team.
            v.bind(team,
                    View.OnClickListener {
                        clickedView ->
                        TeamFavorites.toggle(team)
                        notifyDataSetChanged()
                        (clickedView as? TeamFavoriteView)?.setFavorite(team.isFavorite)
                    },
                    View.OnClickListener {
                        NotificationActivity.start(team, activity)
                    }
            )

            // Tapping the row itself also toggles the favourite, but it updates only this row's
            // view and does not rebind the list.
            holder.itemView.setOnClickListener { itemView ->
                TeamFavorites.toggle(team)
                (itemView as? TeamFavoriteView)?.setFavorite(team.isFavorite)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val teamLayout = LayoutInflater.from(context).inflate(R.layout.view_team_favorite, parent, false)
            teamLayout.background = Backgrounds.itemBackground()
            // onBindViewHolder casts itemView to TeamFavoriteView, so the view_team_favorite
            // layout must inflate to that type.
            return object : RecyclerView.ViewHolder(teamLayout) {}
        }
    }
}
