package com.pelrorex.schedules.library.peristence

import com.pelrorex.schedules.library.model.Team

object TeamStore {
    var teams: List<Team> = emptyList()

    /** Every team; with [commonTeamsFirst], the favourite teams lead. */
    fun allTeams(commonTeamsFirst: Boolean = false): List<Team> =
        if (commonTeamsFirst) teams.sortedByDescending { it.isFavorite } else teams
}
