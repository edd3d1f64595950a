package com.pelrorex.schedules.library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.ui.activities.GameActivity
import com.pelrorex.schedules.library.ui.activities.MainActivity
import com.pelrorex.schedules.library.ui.views.ByeTeamsView
import com.pelrorex.schedules.library.ui.views.GameSectionView
import com.pelrorex.schedules.library.ui.views.GameView
import com.pelrorex.schedules.library.ui.views.TeamByeView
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

    /** What each shown row says: "# header", "away @ home", or the bye text. */
    private fun rows(): List<String> {
        val list = list()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            when (row) {
                is GameSectionView -> "# ${row.text}"
                is GameView -> "${row.findViewById<TextView>(R.id.awayTeamView)!!.text} @ ${row.findViewById<TextView>(R.id.homeTeamView)!!.text}"
                is ByeTeamsView, is TeamByeView -> (row as TextView).text.toString()
                else -> row.javaClass.simpleName
            }
        }
    }

    @Test
    fun launchShowsTheCurrentWeekInGameListOrder() {
        launch()
        assertEquals("Week 2", title())
        assertEquals(
            listOf("# Live Now", "Bears @ Lions", "# Today", "Eagles @ Giants", "Packers @ Vikings", "# Tomorrow", "Cowboys @ Commanders", "Bye Week: Jets"),
            rows()
        )
    }
}
