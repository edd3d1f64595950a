package com.pelrorex.schedules.library

import com.pelrorex.schedules.library.model.ScheduleResponse
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.model.stats.Stats
import com.pelrorex.schedules.library.notification.AppNotification
import com.pelrorex.schedules.library.peristence.ConferenceStore
import com.pelrorex.schedules.library.peristence.DivisionStore
import com.pelrorex.schedules.library.peristence.GameStore
import com.pelrorex.schedules.library.peristence.TeamStore
import org.joda.time.LocalDate

/**
 * The league's facts and the schedule that the server sent last.
 */
object Sports {

    class League(val shortName: String, val hasCFP: Boolean)

    class Rankings(private val ranks: Map<Int, Int>) {
        fun rankFor(team: Team): Int? = ranks[team.id]
    }

    val league = League("NFL", hasCFP = false)
    const val sport = "football"
    const val regulationPeriods = 4
    const val periodName = "Quarter"

    fun sportType() = sport

    fun displayName() = league.shortName

    fun isDarkTheme() = Settings.get.theme.dark

    /** Schedule periods (date keys) in order, each with its first and last day. */
    private var periods: List<ScheduleResponse.Period> = emptyList()

    var teamMap: Map<Int, Team> = emptyMap()
        private set
    var rankings = Rankings(emptyMap())
        private set
    var stats: Stats? = null
        private set

    /** The schedule's date for [date]: the date itself within the season, else the season's nearest end. */
    fun scheduleDate(date: LocalDate): LocalDate {
        val first = periods.firstOrNull() ?: return date
        return when {
            date.isBefore(first.startDay) -> first.startDay
            date.isAfter(periods.last().endDay) -> periods.last().endDay
            else -> date
        }
    }

    /**
     * The key of the period that holds [date]. Between two periods this is the next one, before the
     * season the first and after it the last; blank while no schedule is loaded.
     */
    fun dateKeyFor(date: LocalDate): String {
        val day = scheduleDate(date)
        return periods.firstOrNull { !day.isAfter(it.endDay) }?.key ?: ""
    }

    /** The period after (or before) [dateKey], staying at the season's first and last period. */
    fun nextDateKey(forward: Boolean, dateKey: String): String {
        val index = periods.indexOfFirst { it.key == dateKey }
        if (index == -1) return dateKeyFor(LocalDate.now())
        return periods[(if (forward) index + 1 else index - 1).coerceIn(0, periods.size - 1)].key
    }

    fun imageAndRatioFor(externalId: String): Pair<String, Float>? = stats?.imageAndRatioFor(externalId)

    /** Stores what the server sent and tells the listeners. */
    fun updateGames(response: ScheduleResponse) {
        periods = response.periods
        teamMap = response.teams.associateBy { it.id }
        TeamStore.teams = response.teams
        ConferenceStore.conferences = response.conferences
        DivisionStore.divisions = response.divisions
        GameStore.games = response.games
        rankings = Rankings(response.rankings.mapKeys { it.key.toInt() })
        stats = response.stats
        AppNotification.gamesUpdated()
        if (response.stats != null) AppNotification.statsUpdated()
    }
}
