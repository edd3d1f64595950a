/*
 * Checks the stats and team views under Robolectric by reading their shown text. Data goes in
 * through load, which round-trips a ScheduleResponse through Moshi JSON into Sports.updateGames,
 * so the views see what parsing the server's JSON gives. Views are hosted in StatDetailActivity
 * instances kept in controllers and destroyed after each test; views built in code get
 * onFinishInflate by reflection and are laid out at 1000 by 2000 pixels before their TextViews are
 * joined by texts.
 */
package com.pelrorex.schedules.library

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.DateFormats
import com.pelrorex.schedules.library.model.ComparisonRow
import com.pelrorex.schedules.library.model.PlayerStatRow
import com.pelrorex.schedules.library.model.ScheduleResponse
import com.pelrorex.schedules.library.model.stats.Player
import com.pelrorex.schedules.library.model.stats.StatRow
import com.pelrorex.schedules.library.model.stats.Stats
import com.pelrorex.schedules.library.model.stats.TopStat
import com.pelrorex.schedules.library.ui.ToggleView
import com.pelrorex.schedules.library.ui.activities.StatDetailActivity
import com.pelrorex.schedules.library.ui.stats.HeaderItem
import com.pelrorex.schedules.library.ui.stats.MultiStatsList
import com.pelrorex.schedules.library.ui.stats.RowItem
import com.pelrorex.schedules.library.ui.stats.SingleStatHeaderRow
import com.pelrorex.schedules.library.ui.stats.comparison.ComparisonHeaderRowView
import com.pelrorex.schedules.library.ui.stats.comparison.ComparisonTable
import com.pelrorex.schedules.library.ui.stats.player.StatsHeaderRowView
import com.pelrorex.schedules.library.ui.team.TeamGameView
import com.pelrorex.schedules.library.ui.team.TeamPlayerStatsFragment
import com.pelrorex.schedules.library.ui.views.ToggleLayout
import com.pelrorex.schedules.library.ui.views.ToggleListener
import com.pelrorex.schedules.library.utils.AlphaUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatsViewsTest {
    /**
     * host may be called twice in a test, as when a click opens the detail screen, so every
     * controller is kept for tearDown.
     */
    private val controllers = mutableListOf<ActivityController<StatDetailActivity>>()

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    private fun host(intent: android.content.Intent? = null) =
        Robolectric.buildActivity(StatDetailActivity::class.java, intent).setup().also { controllers.add(it) }.get()

    private val players = listOf(Player(10, "p10", "A. Arm", "QB", 1), Player(11, "p11", "B. Back", "RB", 1), Player(12, "p12", "C. Cannon", "QB", 2))

    /**
     * Team 1 has a Passing section for player 10 and a Rushing section for player 11; player 12
     * plays for team 2 and shows only in the Passing category, whose second stat is Touchdowns.
     */
    private val stats = Stats(
        players,
        listOf(Stats.TeamStats(1, listOf(
            Stats.Section(listOf("Passing", "CMP", "YDS"), listOf(Stats.Values(10, values = listOf("20", "250")))),
            Stats.Section(listOf("Rushing", "ATT", "YDS"), listOf(Stats.Values(11, values = listOf("15", "80"))))
        ))),
        listOf(Stats.Category("Passing", listOf(StatRow.Header("Passing Yards"), StatRow.Header("Touchdowns")), listOf(
            Stats.Values(10, values = listOf("250", "1")), Stats.Values(11, values = listOf("1,310", "0")), Stats.Values(12, values = listOf("180", "3"))
        )))
    )

    /** The schedule as the app reads it: through Moshi, as the server's JSON. */
    private fun load(stats: Stats? = null, rankings: Map<String, Int> = emptyMap()) {
        // KotlinJsonAdapterFactory builds adapters by reflection over the Kotlin classes.
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ScheduleResponse::class.java)
        val response = ScheduleResponse(TestSchedule.periods(), TestSchedule.teams(), games = TestSchedule.games(), rankings = rankings, stats = stats)
        Sports.updateGames(adapter.fromJson(adapter.toJson(response))!!)
    }

    /** What inflation ends with, for views that the test builds itself. */
    private fun finishInflate(view: View) =
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 2000)
    }

    /** The texts of the view's shown TextViews, in order, joined by "|". */
    private fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    private fun rows(list: ViewGroup) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    @Test
    fun teamPlayerStatsShowTheOfflineTextThenTheTeamsTable() {
        load()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the fragment has no stats and shows the offline text.
        shadowOf(manager).setActiveNetworkInfo(null)
        val fragment = TeamPlayerStatsFragment.newInstance(TestSchedule.teams()[0])
        host().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val emptyView = fragment.requireView().findViewById<TextView>(R.id.emptyView)!!
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals("No stats available\n\nPlease check your internet connection", emptyView.text.toString())

        // Loading stats afterwards, with the fragment already shown, must hide that text and fill
        // the table.
        load(stats)
        assertEquals(View.GONE, emptyView.visibility)
        val table = fragment.requireView().findViewById<ViewGroup>(R.id.statsTableIncl)!!.getChildAt(0) as ViewGroup
        layOut(table)
        // Each section's header row is followed by its player rows: name with position, then the
        // values.
        assertEquals(listOf("Passing|CMP|YDS", "A. Arm QB|20|250", "Rushing|ATT|YDS", "B. Back RB|15|80"), rows(table))

        // A header bound with no values keeps its label cell for the next bind.
        val header = table.getChildAt(0) as StatsHeaderRowView
        header.bindRow(PlayerStatRow(values = emptyList()))
        header.bindRow(PlayerStatRow(values = listOf("Receiving", "REC")))
        assertEquals("Receiving|REC", texts(header))
    }

    @Test
    fun teamGameViewShowsTheResultWeekDayAndRankedOpponent() {
        // The rankings key is a string, as JSON object keys are, and ranks team 1, so the opponent
        // shows as 5 Bears.
        load(rankings = mapOf("1" to 5))
        val view = LayoutInflater.from(host()).inflate(R.layout.view_team_game, null) as TeamGameView
        // Week 1: the Lions won 24-21 in overtime at the Bears.
        val game = TestSchedule.games()[0]
        // Bound for the Lions, the away side, so atVsView reads @ and the opponent is the Bears.
        view.bind(game, TestSchedule.teams()[1])
        assertEquals("OT Win 24-21\nWeek 1\n${DateFormats.formatRelativeDayShort(game.start)}", view.findViewById<TextView>(R.id.statusView)!!.text.toString())
        assertEquals("@", view.findViewById<TextView>(R.id.atVsView)!!.text.toString())
        assertEquals("5 Bears 0-0", view.findViewById<TextView>(R.id.teamNameView)!!.text.toString())

        view.showBye(2)
        assertEquals("Week 2|Bye Week", texts(view))
        view.bind(game, TestSchedule.teams()[1])
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.atVsView)!!.visibility)
    }

    @Test
    fun comparisonTablePinsItsHeaderAndMarksTheAdvantage() {
        val activity = host()
        val frame = FrameLayout(activity).also { activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(it) }
        val table = ComparisonTable(frame.context)
        // Built in code, the table needs onFinishInflate before rows are set.
        finishInflate(table)
        table.setRows(listOf(
            ComparisonRow("Offense", ComparisonRow.Values("CHI", "DET"), isHeaderRow = true),
            ComparisonRow("Yards", ComparisonRow.Values("300", "400"), homeAdvantage = true, percents = ComparisonRow.Percents(0.25f, 0.75f)),
            ComparisonRow("Turnovers", ComparisonRow.Values("1", "2"), homeAdvantage = false)
        ))
        frame.addView(table)
        // Attached again, as on a page switch: still one pinned copy.
        frame.removeView(table)
        frame.addView(table)
        // The frame holds the table and the pinned header, which is child 0.
        assertEquals(2, frame.childCount)
        layOut(table)
        assertEquals("CHI|Offense|DET", texts(frame.getChildAt(0) as ComparisonHeaderRowView))

        val yards = table.getChildAt(1)
        // homeAdvantage true shows the right triangle only; Percents(0.25, 0.75) set the left
        // border and space weights, and the right side takes them reversed.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.leftTriangleImage, R.id.rightTriangleImage).map { yards.findViewById<View>(it)!!.visibility })
        assertEquals(listOf(0.25f, 0.75f, 0.75f, 0.25f), listOf(R.id.borderLeft, R.id.spaceLeft, R.id.borderRight, R.id.spaceRight)
            .map { (yards.findViewById<View>(it)!!.layoutParams as LinearLayout.LayoutParams).weight })
        val turnovers = table.getChildAt(2)
        // homeAdvantage false shows the left triangle, and a row without percents hides its border
        // bars as INVISIBLE.
        assertEquals(View.VISIBLE, turnovers.findViewById<View>(R.id.leftTriangleImage)!!.visibility)
        assertEquals(View.INVISIBLE, turnovers.findViewById<View>(R.id.borderLayout)!!.visibility)
    }

    @Test
    fun topStatClickOpensTheCategoryRankedByThatStat() {
        load(stats)
        val header = LayoutInflater.from(host()).inflate(R.layout.view_single_stat_header_row, null) as SingleStatHeaderRow
        header.bindTopStatWithClick(TopStat(Sports.stats!!.category("Passing")!![0], 1, 2), "Passing")
        header.performClick()

        // The detail screen is built from the intent the click started.
        val detail = host(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("Touchdowns", detail.findViewById<TextView>(R.id.labelCell)!!.text.toString())
        // Ranked by Touchdowns, highest first: C. Cannon 3, A. Arm 1, B. Back 0, each with a place
        // number.
        assertEquals(listOf("1.|C. Cannon QB|3", "2.|A. Arm QB|1", "3.|B. Back RB|0"), rows(detail.findViewById(R.id.statRows)!!))
    }

    @Test
    fun multiStatsListBindsHeadersAndPlayerRows() {
        // Only an image for player p10 is loaded, pointing at a drawable in the app's own package.
        load(Stats(images = listOf(Stats.Image("p10", "android.resource://com.football.nfl.scores.news.schedules/drawable/favorite_list"))))
        TestSchedule.prefs("settings").edit().putBoolean("show_hidden_features", true).commit()
        Robolectric.setupContentProvider(PicassoProvider::class.java) // Android starts the manifest's providers with the app
        val list = MultiStatsList(host())
        finishInflate(list)
        list.items = listOf(HeaderItem("Passing", listOf("YDS", "TD")), RowItem(RowItem.StatItem("A. Arm", "QB", "p10", listOf("250", "2"))))
        list.adapter!!.notifyDataSetChanged()
        layOut(list)
        // The player's name and position share one cell, joined by two spaces.
        assertEquals(listOf("Passing|YDS|TD", "A. Arm  QB|250|2"), rows(list))
        // The player's logo arrives even when memory is collected while it loads.
        System.gc()
        assertTrue(TestSchedule.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // Picasso delivers in batches 200 ms apart
            // compoundDrawables[0] is the left drawable of the name cell, where the logo shows.
            list.getChildAt(1).findViewById<TextView>(R.id.nameCell)!!.compoundDrawables[0] != null
        })
    }

    @Test
    fun toggleClickSelectsTheChildAndTellsTheListener() {
        val layout = ToggleLayout(host())
        // In child order the ids are 11, 13 and 12, and bind below is given 11, the left child.
        val (left, middle, right) = listOf(11, 13, 12).map { ToggleView(layout.context).apply { id = it }.also { layout.addView(it) } }
        finishInflate(layout)
        var toggled: ToggleView? = null
        layout.bind(11, object : ToggleListener {
            override fun onToggle(view: ToggleView) { toggled = view }
        })
        right.performClick()
        assertSame(right, toggled)
        // After the click the chosen child's background is at 50 percent alpha and the other two
        // at 25.
        assertEquals(listOf(25, 25, 50).map { AlphaUtil.percentToAlpha(it) }, listOf(left, middle, right).map { it.background.alpha })
    }
}
