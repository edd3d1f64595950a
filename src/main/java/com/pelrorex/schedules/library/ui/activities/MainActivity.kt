/*
 * Hosts the game list and the team alerts list in one fragment container under a toolbar. onCreate
 * registers the screen with SportsApp, ties the coroutine scope to its lifecycle, and adds the
 * game list on a fresh start. It then loads the schedule from ScheduleRepository into Sports. The
 * team alerts menu item swaps in the team list on the back stack and hides the week arrows. The
 * game list calls onGameListShown to bring them back.
 */
package com.pelrorex.schedules.library.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.extensions.animateTextChange
import com.pelrorex.schedules.library.network.ApiLifecycleScope
import com.pelrorex.schedules.library.network.ScheduleRepository
import com.pelrorex.schedules.library.ui.fragments.GameListFragment
import com.pelrorex.schedules.library.ui.team.TeamListFragment
import com.pelrorex.schedules.library.utils.AppUtil
import kotlinx.coroutines.launch

/** The launcher screen: the toolbar with the period's title and arrows over the game list. */
class MainActivity : BaseActivity() {

    /**
     * Added as a lifecycle observer in onCreate before the schedule fetch is launched on it.
     */
    private val scope = ApiLifecycleScope()

    /**
     * Looked up on each read. It is only non-null once the layout is set, so reading it before
     * setContentView throws.
     */
    val coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinatorLayout)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // onDestroy clears this only while it still points here, so a newer MainActivity stays
        // registered.
        SportsApp.get.setSportsActivity(this)
        lifecycle.addObserver(scope)
        // After a recreation the fragment manager restores the shown fragment; replacing it here
        // would throw away a restored team list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, GameListFragment()).commit()
        }
        // The list shows the schedule once it arrives; its timer keeps it fresh while games are due.
        scope.launch {
            try {
                Sports.updateGames(ScheduleRepository.fetchGames())
                // The list's own first refresh ran before the schedule was known, so it scrolls now.
                (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? GameListFragment)?.refresh(true)
            } catch (e: Throwable) {
                // Failures of the fetch or of the update are only logged; the list keeps what it
                // showed.
                AppUtil.logError("MainActivity", "schedule", e)
            }
        }
    }

    override fun onDestroy() {
        if (SportsApp.get.getSportsActivity() === this) SportsApp.get.setSportsActivity(null)
        super.onDestroy()
    }

    fun showTitle(title: CharSequence, animate: Boolean) {
        val titleView = findViewById<TextView>(R.id.toolbarTitle)!!
        if (animate) titleView.animateTextChange(title) else titleView.text = title
    }

    /** The week arrows belong to the game list. */
    fun onGameListShown() = showWeekNavigation(true)

    private fun showWeekNavigation(show: Boolean) {
        // INVISIBLE keeps the arrows' space, so the other toolbar views hold their place while the
        // arrows are hidden.
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.toolbarNavNext)!!.visibility = visibility
        findViewById<View>(R.id.toolbarNavPrevious)!!.visibility = visibility
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the team alerts item is handled here; any other item goes to the default handling.
        if (item.itemId != R.id.menu_team_alerts) return super.onOptionsItemSelected(item)
        // Going back pops this transaction, but the arrows return only when the game list calls
        // onGameListShown.
        showWeekNavigation(false)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, TeamListFragment())
            .addToBackStack(null).commit()
        return true
    }
}
