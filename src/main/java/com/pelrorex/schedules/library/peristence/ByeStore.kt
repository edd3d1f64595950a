package com.pelrorex.schedules.library.peristence

object ByeStore {
    /** Ids of the teams whose bye week is the week [dateKey], such as "Week 7". */
    fun byeTeamIds(dateKey: String): List<Int> =
        TeamStore.teams.filter { it.byeWeek > 0 && "Week ${it.byeWeek}" == dateKey }.map { it.id }
}
