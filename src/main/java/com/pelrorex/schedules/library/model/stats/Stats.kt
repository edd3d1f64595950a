package com.pelrorex.schedules.library.model.stats

import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.model.PlayerStatRow
import com.pelrorex.schedules.library.ui.stats.player.StatsTable

/**
 * The "stats" part of the schedule document: players, each team's player stats sections, the
 * league's stat categories and optional images.
 */
class Stats(
    val players: List<Player> = emptyList(),
    val teams: List<TeamStats> = emptyList(),
    val categories: List<Category> = emptyList(),
    val images: List<Image> = emptyList()
) {
    /** One team's tables, e.g. Passing and Rushing. */
    class TeamStats(val teamId: Int, val sections: List<Section> = emptyList())

    /** header holds the label cell first, then one label per value column. */
    class Section(val header: List<String> = emptyList(), val rows: List<Values> = emptyList())

    /** One line of values, for a player or (in categories) a team. */
    class Values(val playerId: Int? = null, val teamId: Int? = null, val values: List<String> = emptyList())

    class Category(val name: String, val headers: List<StatRow.Header> = emptyList(), val rows: List<Values> = emptyList())

    /** An image keyed by a player's externalId; ratio is width over height. */
    class Image(val externalId: String, val url: String, val ratio: Float = 1f)

    private fun player(id: Int?) = players.firstOrNull { it.id == id }

    /** A header item and the player rows per section; null when the team has none. */
    fun playerStatsForTeam(teamId: Int): List<StatsTable.Item>? {
        val sections = teams.firstOrNull { it.teamId == teamId }?.sections
        if (sections.isNullOrEmpty()) return null
        return sections.flatMap { section ->
            listOf(StatsTable.HeaderItem().apply { row = PlayerStatRow(values = section.header) }) +
                section.rows.map { PlayerStatRow(player(it.playerId), it.values) }
        }
    }

    fun imageAndRatioFor(externalId: String): Pair<String, Float>? =
        images.firstOrNull { it.externalId == externalId }?.let { it.url to it.ratio }

    /** The category's rows in the server's order; null when there is no such category. */
    fun category(name: String): List<StatRow>? = categories.firstOrNull { it.name == name }?.let { category ->
        category.rows.map { StatRow(category.headers, it.values, player(it.playerId), it.teamId?.let { id -> Sports.teamMap[id] }) }
    }
}
