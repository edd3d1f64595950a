/*
 * Launches MainActivity under Robolectric against a local server that serves the temporary data
 * file, and reads the game list back as text rows, such as "# Today" for a header and "Eagles @
 * Giants" for a game shown away @ home. The server returns the file's current content, so a test
 * can rewrite data before launch to set up its schedule, or afterwards to change what the next
 * fetch brings. Preferences stored before launch or before the list is rebuilt set the favourites,
 * filters and ad rotation. Every test must assign controller, since tearDown destroys it
 * unconditionally.
 */
package com.pelrorex.schedules.library

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.ScheduleResponse
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.ui.activities.GameActivity
import com.pelrorex.schedules.library.ui.activities.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class GameListTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var data: File
    private lateinit var server: HttpServer
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        data = folder.newFile("schedule.json").apply { writeText(TestSchedule.json()) }
        server = TestSchedule.serve(data)
        // Ads go to the banner view so that the list holds games only.
        TestSchedule.prefs("settings").edit().putString("ad_rotation", "banner:am").commit()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.stop(0)
    }

    private fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSchedule.idleUntil { rows().isNotEmpty() }
        return controller.get()
    }

    private fun list() = controller.get().findViewById<RecyclerView>(R.id.gameList)!!

    private fun title() = controller.get().findViewById<TextView>(R.id.toolbarTitle)!!.text.toString()

    private fun rows() = TestSchedule.rows(list())

    @Test
    fun launchShowsTheCurrentWeekInGameListOrder() {
        launch()
        assertEquals("Week 2", title())
        // The expected order puts the live game first, then today's and tomorrow's games under day
        // headers, with the period's bye row last.
        assertEquals(
            listOf("# Live Now", "Bears @ Lions", "# Today", "Eagles @ Giants", "Packers @ Vikings", "# Tomorrow", "Vikings @ Packers", "Cowboys @ Commanders", "Bye Week: Jets"),
            rows()
        )
    }

    @Test
    fun aPeriodWithoutGamesShowsTheEmptyMessage() {
        // The games are emptied before launch, so the wait is on the title rather than on rows.
        data.writeText(TestSchedule.json(TestSchedule.response(emptyList())))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSchedule.idleUntil { title() == "Week 2" }
        // Week 2 still has its bye row; Week 3 has nothing.
        click(R.id.toolbarNavNext)
        val empty = controller.get().findViewById<TextView>(R.id.emptyView)!!
        assertTrue(empty.isShown)
        assertEquals("No games scheduled", empty.text.toString())
    }

    @Test
    fun aFavouriteTeamsGameComesFirstWithinItsDay() {
        // Favouriting team 7 moves Cowboys @ Commanders ahead of Vikings @ Packers, the reverse of
        // their order in the first test, while the day header stays put.
        TestSchedule.prefs("favorites").edit().putStringSet("teams", setOf("7")).commit()
        launch()
        assertEquals(listOf("# Tomorrow", "Cowboys @ Commanders", "Vikings @ Packers"), rows().subList(5, 8))
    }

    private fun click(id: Int) {
        controller.get().findViewById<View>(id)!!.performClick()
        TestSchedule.idleUntil { true }
    }

    @Test
    fun weekButtonsStepThePeriodAndADateChangeReturnsToToday() {
        launch()
        // Week 3 is the last period: a second next keeps it, and two previous steps reach Week 1.
        click(R.id.toolbarNavNext)
        assertEquals("Week 3", title())
        assertTrue(rows().contains("Packers @ Bears"))
        click(R.id.toolbarNavNext)
        assertEquals("Week 3", title())
        click(R.id.toolbarNavPrevious)
        click(R.id.toolbarNavPrevious)
        assertEquals("Week 1", title())
        assertEquals("Lions @ Bears", rows()[1])
        // A date-change broadcast sends the list back to the period holding today, Week 2.
        controller.get().sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        TestSchedule.idleUntil { title() == "Week 2" }
        assertEquals("Week 2", title())
    }

    @Test
    fun storedFiltersShowMatchingGamesAndByesWithTheFiltersAsSubtitle() {
        TestSchedule.prefs("filters").edit().putStringSet("game_filters", setOf("division:12", "division:21")).commit()
        launch()
        // The chosen divisions show as a second title line, and the bye row is kept along with the
        // matching games.
        assertEquals("Week 2\nNFC East, AFC East", title())
        assertEquals(listOf("# Today", "Eagles @ Giants", "# Tomorrow", "Cowboys @ Commanders", "Bye Week: Jets"), rows())

        // The new filter is only stored; stepping to the next period and back rebuilds the list
        // with it, and nothing matches rankings:0.
        TestSchedule.prefs("filters").edit().putStringSet("game_filters", setOf("rankings:0")).commit()
        click(R.id.toolbarNavNext)
        click(R.id.toolbarNavPrevious)
        val empty = controller.get().findViewById<TextView>(R.id.emptyView)!!
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("No games match your filters", empty.text.toString())
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    fun oneTeamFilterShowsThatTeamsSeasonByPhaseFromItsFirstUnfinishedGame() {
        val today = TestSchedule.today.toDateTimeAtStartOfDay()
        // Weeks 1 and 3 to 16 are finished, Week 17 is next.
        val regular = (1..17).filter { it != 2 }.map { week ->
            if (week == 17) Game(30, "Week 17", startTime = today.plusDays(7).toString(), homeId = 1, awayId = 4)
            else Game(10 + week, "Week $week", startTime = today.minusDays(7 * (17 - week)).toString(), homeId = 3, awayId = 1, status = "final", homeScore = 10, awayScore = 13)
        }
        val games = listOf(Game(10, "Preseason 1", "pre", today.minusDays(130).toString(), homeId = 1, awayId = 2, status = "final", homeScore = 3)) +
            regular + Game(40, "Wild Card", "post", today.plusDays(30).toString(), homeId = 5, awayId = 1)
        // Team 1 is replaced by one with byeWeek = 2, which yields the "Week 2: Bye Week" row
        // among the Regular Season games.
        val teams = TestSchedule.teams().map { if (it.id == 1) Team(1, "Chicago", "Bears", 1, 11, byeWeek = 2) else it }
        data.writeText(TestSchedule.json(TestSchedule.response(games).let {
            ScheduleResponse(it.periods, teams, it.conferences, it.divisions, games)
        }))
        TestSchedule.prefs("filters").edit().putStringSet("game_filters", setOf("team:1")).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With one team filter the title becomes the team's name instead of a period.
        TestSchedule.idleUntil { title() == "Bears" }
        // Two rows above the first unfinished game (row 18) stay in view.
        assertEquals(16, (list().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // Scrolling back to the top lets the whole season be read as rows: preseason, regular
        // season with the bye in week order, then post season.
        list().scrollToPosition(0)
        assertEquals(
            listOf("# Preseason", "Lions @ Bears", "# Regular Season", "Bears @ Packers", "Week 2: Bye Week") + List(14) { "Bears @ Packers" } +
                listOf("Vikings @ Bears", "# Post Season", "Bears @ Eagles"),
            rows()
        )
    }

    @Test
    fun whileAGameIsOnTheListRefetchesAndKeepsItsRowsWhenTheServerIsGone() {
        launch()
        // Game 2 becomes live with the Lions leading 14-3, which the refresh must bring to row 1.
        data.writeText(TestSchedule.json(TestSchedule.response(TestSchedule.games().map {
            if (it.id == 2) Game(2, "Week 2", startTime = it.startTime, homeId = 2, awayId = 1, homeScore = 14, awayScore = 3, status = "live", period = 3) else it
        })))
        // Resuming starts the refresh timer, whose first fetch comes after 500 ms.
        controller.pause().resume()
        assertTrue(TestSchedule.idleUntil { score(1) == "14" })

        // With the server stopped the next refresh fails, and the rows fetched before must stay in
        // place.
        server.stop(0)
        controller.pause().resume()
        Thread.sleep(1_000)
        // The condition never holds, so this waits as long as idleUntil allows, giving the failed
        // fetch time to reach the list.
        TestSchedule.idleUntil { false }
        assertEquals("14", score(1))
        assertEquals("Bears @ Lions", rows()[1])
    }

    /**
     * Reads the home score on the list child at the given index; row 1 is Bears @ Lions, so there
     * it is the Lions' score.
     */
    private fun score(row: Int) = list().getChildAt(row).findViewById<TextView>(R.id.homeScoreView)!!.text.toString()

    @Test
    fun aTapOpensTheGameAndTheAlarmIconToggles() {
        val activity = launch()
        // Child 3 is the Eagles @ Giants row; the tap starts GameActivity, which is then built
        // from the captured intent.
        list().getChildAt(3).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component!!.className)
        val game = Robolectric.buildActivity(GameActivity::class.java, started).setup().get()
        assertEquals("Eagles", game.findViewById<TextView>(R.id.awayTeamView)!!.text.toString())

        val alarm = list().getChildAt(3).findViewById<ImageView>(R.id.gameAlarmView)!!
        assertEquals(R.drawable.alarm_light, shadowOf(alarm.drawable).createdFromResId)
        alarm.performClick()
        // The list is built again from the store: the alarm stays on.
        click(R.id.toolbarNavNext)
        click(R.id.toolbarNavPrevious)
        rows()
        val refreshed = list().getChildAt(3).findViewById<ImageView>(R.id.gameAlarmView)!!
        assertEquals(R.drawable.alarm_on, shadowOf(refreshed.drawable).createdFromResId)
    }
}
