/*
 * Builds an NFL-like schedule around the current date, plus the helpers tests use to feed it to
 * the app and check the result. Teams, games and periods assemble into a ScheduleResponse, and
 * json() turns that into JSON with Moshi's reflective Kotlin adapter. serve() hands a file to
 * ScheduleServer and stores its URL in the "settings" preferences. idleUntil() pumps the
 * Robolectric main looper, and rows() lays out a RecyclerView and renders each visible row as a
 * short string. All dates derive from today, so the expectations hold on any day.
 */
package com.pelrorex.schedules.library

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import org.robolectric.RuntimeEnvironment
import com.pelrorex.schedules.library.model.Conference
import com.pelrorex.schedules.library.model.Division
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.ScheduleResponse
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.ui.views.ByeTeamsView
import com.pelrorex.schedules.library.ui.views.GameSectionView
import com.pelrorex.schedules.library.ui.views.GameView
import com.pelrorex.schedules.library.ui.views.TeamByeView
import com.pelrorex.schedules.server.ScheduleServer
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Schedule data around today: "Week 1" ended last week, "Week 2" holds today, "Week 3" is next.
 * Week 2 has a live game (Bears at Lions), a finished one (Packers at Vikings), one later today
 * (Eagles at Giants) and two tomorrow (Vikings at Packers, Cowboys at Commanders); the Jets have their bye.
 */
object TestSchedule {
    /**
     * Read once when the object is first used, so a test running across midnight keeps the earlier
     * date.
     */
    val today: LocalDate = LocalDate.now()

    /**
     * The fourth and fifth values line up with the conference ids (1, 2) and division ids (11, 12,
     * 21) given in response(); only the Jets set byeWeek, to 2.
     */
    fun teams() = listOf(
        Team(1, "Chicago", "Bears", 1, 11, color = "#0B162A"),
        Team(2, "Detroit", "Lions", 1, 11, color = "#0076B6"),
        Team(3, "Green Bay", "Packers", 1, 11, color = "#203731"),
        Team(4, "Minnesota", "Vikings", 1, 11, color = "#4F2683"),
        Team(5, "Philadelphia", "Eagles", 1, 12, color = "#004C54"),
        Team(6, "New York", "Giants", 1, 12, color = "#0B2265"),
        Team(7, "Dallas", "Cowboys", 1, 12, color = "#041E42"),
        Team(8, "Washington", "Commanders", 1, 12, color = "#5A1414"),
        Team(9, "New York", "Jets", 2, 21, byeWeek = 2, color = "#125740")
    )

    /**
     * Gives a DateTime in the default zone on the given day at the given hour and minute, e.g.
     * at(today, 20, 15) is 20:15 today.
     */
    private fun at(day: LocalDate, hour: Int, minute: Int = 0) = day.toDateTimeAtStartOfDay().withTime(hour, minute, 0, 0)

    /**
     * laterToday defaults to 23:55 so that game 4 stays ahead of now for most of the day; a test
     * can pass another time. Ids are not in start order: game 7 starts at 13:00 tomorrow, before
     * game 5 at 20:15.
     */
    fun games(laterToday: DateTime = at(today, 23, 55)) = listOf(
        Game(1, "Week 1", startTime = at(today.minusDays(7), 13).toString(), homeId = 1, awayId = 2, homeScore = 21, awayScore = 24, status = "final", period = 5),
        Game(2, "Week 2", startTime = at(today, 0).toString(), homeId = 2, awayId = 1, homeScore = 7, awayScore = 3, status = "live", period = 2, clock = "5:12", tv = "FOX"),
        Game(3, "Week 2", startTime = at(today, 0, 5).toString(), homeId = 4, awayId = 3, homeScore = 27, awayScore = 20, status = "final", period = 4),
        Game(4, "Week 2", startTime = laterToday.toString(), homeId = 6, awayId = 5, tv = "NBC"),
        Game(5, "Week 2", startTime = at(today.plusDays(1), 20, 15).toString(), homeId = 8, awayId = 7, tv = "ESPN"),
        Game(7, "Week 2", startTime = at(today.plusDays(1), 13).toString(), homeId = 3, awayId = 4),
        Game(6, "Week 3", startTime = at(today.plusDays(7), 13).toString(), homeId = 1, awayId = 3)
    )

    /**
     * Each period spans seven days. Week 2 runs from two days ago to four days ahead, covering
     * today and tomorrow, while the Week 1 and Week 3 games, seven days off, fall inside their own
     * periods.
     */
    fun periods() = listOf(
        ScheduleResponse.Period("Week 1", today.minusDays(9).toString(), today.minusDays(3).toString()),
        ScheduleResponse.Period("Week 2", today.minusDays(2).toString(), today.plusDays(4).toString()),
        ScheduleResponse.Period("Week 3", today.plusDays(5).toString(), today.plusDays(11).toString())
    )

    fun response(games: List<Game> = games()) = ScheduleResponse(
        periods(), teams(), listOf(Conference(1, "NFC"), Conference(2, "AFC")),
        listOf(Division(11, "NFC North"), Division(12, "NFC East"), Division(21, "AFC East")), games
    )

    /**
     * A new Moshi instance is built on each call; the reflective factory is what lets it read and
     * write the Kotlin model classes.
     */
    fun json(response: ScheduleResponse = response()): String =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ScheduleResponse::class.java).toJson(response)

    /** Serves [file] from the stand-in schedule server and points the app's setting at it. */
    fun serve(file: File): HttpServer {
        // The URL below uses the port read back from the running server rather than the argument,
        // which is 0 here.
        val server = ScheduleServer.start(file, 0)
        // commit() writes synchronously, so code reading schedule_url right after sees the new
        // value.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("schedule_url", "http://localhost:${server.address.port}/schedule.json").commit()
        return server
    }

    fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Runs the main looper, letting background requests finish, until [done] holds or 5 s pass. */
    fun idleUntil(done: () -> Boolean): Boolean {
        // The deadline uses real time and the loop sleeps 20 ms between passes, giving work on
        // other threads time to post results back to the main looper.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // false means done never held within five seconds; callers decide whether that fails the
        // test.
        return false
    }

    /** What each row of the game list says: "# header", "away @ home" (with [detail], score and status), or the bye text. */
    fun rows(list: RecyclerView, detail: Boolean = false): List<String> {
        // Exact 1000 by 4000 pixel specs make the list lay out only as many rows as fit that
        // height, so rows past it are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            fun text(id: Int) = row.findViewById<TextView>(id)!!.text.toString()
            // Status newlines become spaces so each row stays one line; any other row type yields
            // its class name, which makes an unexpected view visible in a failing assertion.
            when (row) {
                is GameSectionView -> "# ${row.text}"
                is GameView -> "${text(R.id.awayTeamView)} @ ${text(R.id.homeTeamView)}" +
                    if (detail) "  ${text(R.id.awayScoreView)}-${text(R.id.homeScoreView)}  ${text(R.id.gameStatusView).replace("\n", " ")}" else ""
                is ByeTeamsView, is TeamByeView -> (row as TextView).text.toString()
                else -> row.javaClass.simpleName
            }
        }
    }
}
