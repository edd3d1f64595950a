/*
 * Drives the team list screen end to end under Robolectric. It loads the fixed schedule from
 * TestSchedule into Sports, opens MainActivity and picks the team alerts menu item, then reads the
 * RecyclerView rows of the TeamListFragment. Row and star clicks toggle the Cowboys' favorite
 * state, and a search query is set. The Lions' alerts button then opens NotificationActivity,
 * whose switch marks the Lions' live game as alarmed but leaves a game without the Lions unmarked.
 */
package com.pelrorex.schedules.library

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.TeamFavorites
import com.pelrorex.schedules.library.peristence.GameStore
import com.pelrorex.schedules.library.ui.activities.MainActivity
import com.pelrorex.schedules.library.ui.activities.NotificationActivity
import com.pelrorex.schedules.library.ui.team.TeamListFragment
import com.pelrorex.schedules.library.ui.views.TeamFavoriteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class TeamListTest {

    @Test
    fun theMenuShowsTeamsByNameWithFavouritesAndAlerts() {
        Sports.updateGames(TestSchedule.response())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(activity).clickMenuItem(R.id.menu_team_alerts)
        // A condition that is already true runs the main looper once, which carries out the
        // fragment transaction from the menu click before the fragment is looked up.
        TestSchedule.idleUntil { true }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as TeamListFragment
        assertEquals("Team Alerts", activity.findViewById<TextView>(R.id.toolbarTitle)!!.text.toString())

        val list = fragment.view!!.findViewById<RecyclerView>(R.id.list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TeamFavoriteView }
        // Rows come sorted by nickname, Bears through Vikings, not by city or id.
        assertEquals(
            listOf("Chicago Bears", "Washington Commanders", "Dallas Cowboys", "Philadelphia Eagles", "New York Giants", "New York Jets", "Detroit Lions", "Green Bay Packers", "Minnesota Vikings"),
            rows.map { it.findViewById<TextView>(R.id.teamNameView)!!.text.toString() }
        )
        // Id 7 is the Cowboys in TestSchedule.teams(), the third row in nickname order.
        val cowboys = Sports.teamMap.getValue(7)
        // A click on the row itself makes the team a favorite, and a click on the star then clears
        // it again.
        rows[2].performClick()
        assertTrue(TeamFavorites.isFavorite(cowboys))
        rows[2].findViewById<android.view.View>(R.id.favoriteView)!!.performClick()
        assertFalse(TeamFavorites.isFavorite(cowboys))
        assertFalse(rows[2].findViewById<android.view.View>(R.id.favoriteView)!!.isSelected)

        fragment.setSearchQuery("Lions")
        assertEquals("Lions", fragment.view!!.findViewById<com.pelrorex.schedules.library.ui.global.SportsSearchLayout>(R.id.searchContainer)!!.searchView.query.toString())

        // rows[6] is the Lions; their alerts button starts NotificationActivity, and the recorded
        // intent is replayed into a new activity because Robolectric only records started
        // activities.
        rows[6].findViewById<android.view.View>(R.id.alertsView)!!.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val alerts = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        assertEquals("Detroit Lions", alerts.findViewById<TextView>(R.id.alertsTeamView)!!.text.toString())
        alerts.findViewById<SwitchCompat>(R.id.alertSwitch)!!.performClick()
        assertTrue(GameStore.games.first { it.id == 2 }.hasGameOrTeamAlarm)
        assertFalse(GameStore.games.first { it.id == 4 }.hasGameOrTeamAlarm)
        controller.pause().stop().destroy()
    }
}
