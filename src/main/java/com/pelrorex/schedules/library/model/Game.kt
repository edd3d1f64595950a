package com.pelrorex.schedules.library.model

import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.ui.fragments.GameListFragment
import com.pelrorex.schedules.library.utils.Util
import org.joda.time.DateTime
import org.joda.time.LocalDate

class Game(
    val id: Int,
    /** The date key of the game's period, e.g. "Week 3". */
    val week: String,
    /** "pre", "regular" or "post". */
    val season: String = "regular",
    /** ISO-8601 start time. */
    val startTime: String,
    val timeTbd: Boolean = false,
    val homeId: Int,
    val awayId: Int,
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    /** "scheduled", "live", "suspended", "delayed", "final", "cancelled" or "postponed". */
    val status: String = "scheduled",
    /** The period being played, or the last one played once final. */
    val period: Int = 0,
    val clock: String? = null,
    val shootOut: Boolean = false,
    val tv: String? = null,
    val radio: String? = null
) : GameListFragment.ListItem {

    val start: DateTime get() = DateTime.parse(startTime).withZone(Util.dateTimeZone)
    val startDay: LocalDate get() = start.toLocalDate()

    val homeTeam: Team? get() = Sports.teamMap[homeId]
    val awayTeam: Team? get() = Sports.teamMap[awayId]

    val isLive get() = status == "live" || status == "suspended"
    val isSuspended get() = status == "suspended"
    val isDelayed get() = status == "delayed"
    val isComplete get() = status == "final"
    val isCancelledOrPostponed get() = status == "cancelled" || status == "postponed"
    val isCompleteOrCancelled get() = isComplete || isCancelledOrPostponed
    val isTimeTBD get() = timeTbd
    val isFinalOvertime get() = isComplete && period > Sports.regulationPeriods
    val isFinalShootOut get() = isComplete && shootOut

    val isPreseason get() = season == "pre"
    val isRegularSeason get() = season == "regular"
    val isPostSeason get() = season == "post"

    val weekDisplay: String? get() = week
    val statusDisplay: String get() = status.replaceFirstChar { it.uppercase() }

    /** The winner of a final game; null for a tie or an unfinished game. */
    val winningTeamId: Int?
        get() = when {
            !isComplete || homeScore == awayScore -> null
            homeScore > awayScore -> homeId
            else -> awayId
        }

    val hasGameOrTeamAlarm: Boolean
        get() = hasAlarm || homeTeam?.hasAlarm == true || awayTeam?.hasAlarm == true

    fun hideScores() = Settings.get.hideScores
}

val Game.hasAlarm: Boolean get() = Alarms.isSet(Alarms.game(id))
