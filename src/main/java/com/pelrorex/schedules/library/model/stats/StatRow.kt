package com.pelrorex.schedules.library.model.stats

import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.model.Team

/** One player's or team's values in a stat category, with the category's headers. */
class StatRow(
    val headers: List<Header>? = null,
    val values: List<String>? = null,
    val player: Player? = null,
    val team: Team? = null
) {
    class Header(val longLabel: String? = null)
}

class Player(
    val id: Int,
    val externalId: String = "",
    val name: String,
    val position: String = "",
    val teamId: Int = 0
) {
    val labelForTable: String get() = if (position.isEmpty()) name else "$name $position"
    val team: Team? get() = Sports.teamMap[teamId]
}

/** The row's value at statIndex, ranked rank among its category. */
class TopStat(val row: StatRow, val statIndex: Int, val rank: Int)
