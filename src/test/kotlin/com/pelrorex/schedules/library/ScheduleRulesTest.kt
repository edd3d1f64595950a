/*
 * Checks the schedule rules of Sports directly: updateGames loads a ScheduleResponse, then
 * dateKeyFor, scheduleDate and nextDateKey map dates to periods and step between them, and a
 * team's record is counted from finished games. Sports is used statically, so each check loads its
 * own data first.
 */
package com.pelrorex.schedules.library

import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.ScheduleResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest {
    private val today = TestSchedule.today

    @Test
    fun dateKeysFollowThePeriodsAndStayWithinTheSeason() {
        Sports.updateGames(ScheduleResponse())
        // An empty response has no periods, so any date gets the empty key.
        assertEquals("", Sports.dateKeyFor(today))

        Sports.updateGames(TestSchedule.response())
        assertEquals("Week 2", Sports.dateKeyFor(today))
        // Dates a year outside the season clamp to the first or last period, and stepping past
        // either end stays there.
        assertEquals("Week 1", Sports.dateKeyFor(today.minusYears(1)))
        assertEquals("Week 3", Sports.dateKeyFor(today.plusYears(1)))
        assertEquals(today.minusDays(9), Sports.scheduleDate(today.minusYears(1)))
        assertEquals("Week 3", Sports.nextDateKey(true, "Week 2"))
        assertEquals("Week 3", Sports.nextDateKey(true, "Week 3"))
        assertEquals("Week 1", Sports.nextDateKey(false, "Week 1"))
        // An unknown key yields Week 2, the period that today falls in.
        assertEquals("Week 2", Sports.nextDateKey(false, "no such key"))

        // A day between two periods belongs to the next one.
        val gap = listOf(
            ScheduleResponse.Period("Week 1", today.minusDays(5).toString(), today.minusDays(1).toString()),
            ScheduleResponse.Period("Week 2", today.plusDays(1).toString(), today.plusDays(7).toString())
        )
        Sports.updateGames(ScheduleResponse(gap))
        assertEquals("Week 2", Sports.dateKeyFor(today))
    }

    @Test
    fun aTeamsRecordCountsItsSeasonGamesFinishedBeforeTheGame() {
        val day = today.toDateTimeAtStartOfDay()
        fun game(id: Int, daysAgo: Int, home: Int, away: Int, homeScore: Int, awayScore: Int, season: String = "regular", status: String = "final") =
            Game(id, "Week $id", season, day.minusDays(daysAgo).toString(), homeId = home, awayId = away, homeScore = homeScore, awayScore = awayScore, status = status)
        val games = listOf(
            game(1, 40, 1, 2, 30, 0, season = "pre"),
            game(2, 21, 1, 2, 24, 21),
            game(3, 14, 3, 1, 17, 10),
            game(4, 7, 1, 4, 20, 20),
            game(5, 0, 5, 1, 0, 0, status = "scheduled")
        )
        Sports.updateGames(TestSchedule.response(games))
        val bears = Sports.teamMap.getValue(1)
        // For game 5 the preseason win is left out, leaving the 24-21 home win, the 10-17 loss at
        // team 3 and the 20-20 tie, so 1-1-1; before game 3 only game 2 counts, giving 1-0 with no
        // tie part.
        assertEquals("1-1-1", bears.getRecordForGame(games[4]))
        assertEquals("1-0", bears.getRecordForGame(games[2]))
        assertEquals(1, games[1].winningTeamId)
        assertEquals(null, games[3].winningTeamId)
    }
}
