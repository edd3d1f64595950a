package com.pelrorex.schedules.library.peristence

import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.GameFilter
import com.pelrorex.schedules.library.model.GameFilterType
import com.pelrorex.schedules.library.model.Team

/** The games of the last schedule from the server. */
object GameStore {
    var games: List<Game> = emptyList()

    fun gamesForDate(dateKey: String) = games.filter { it.week == dateKey }

    /** The date's games that match any of [filters]. */
    fun gamesForFilters(filters: List<GameFilter>, dateKey: String) =
        gamesForDate(dateKey).filter { game -> filters.any { matches(it, game) } }

    /** The team's season in start order. */
    fun gamesForTeam(team: Team) = games.filter { it.homeId == team.id || it.awayId == team.id }.sortedBy { it.start }

    private fun matches(filter: GameFilter, game: Game): Boolean {
        val teams = listOfNotNull(game.homeTeam, game.awayTeam)
        return when (filter.type) {
            GameFilterType.team -> teams.any { it.id == filter.value }
            GameFilterType.conference -> teams.any { it.conferenceId == filter.value }
            GameFilterType.division -> teams.any { it.divisionId == filter.value }
            GameFilterType.rankings -> teams.any { Sports.rankings.rankFor(it) != null }
            GameFilterType.favorites -> teams.any { it.isFavorite }
            // Pro teams belong to no college division.
            GameFilterType.collegeDivision -> false
        }
    }
}
