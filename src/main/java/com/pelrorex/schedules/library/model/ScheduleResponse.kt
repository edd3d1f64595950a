package com.pelrorex.schedules.library.model

import com.pelrorex.schedules.library.model.stats.Stats
import org.joda.time.LocalDate

/**
 * The schedule document that the schedule server sends (README: "Schedule data").
 */
class ScheduleResponse(
    val periods: List<Period> = emptyList(),
    val teams: List<Team> = emptyList(),
    val conferences: List<Conference> = emptyList(),
    val divisions: List<Division> = emptyList(),
    val games: List<Game> = emptyList(),
    val rankings: Map<String, Int> = emptyMap(),
    val stats: Stats? = null
) {
    /** A date key such as "Week 3" and the days it spans, "yyyy-MM-dd". */
    class Period(val key: String, val start: String, val end: String) {
        val startDay: LocalDate get() = LocalDate.parse(start)
        val endDay: LocalDate get() = LocalDate.parse(end)
    }
}

class Conference(val id: Int, val shortName: String)

class Division(val id: Int, val displayName: String)
