/*
 * Game list filters are read from the "game_filters" set in the "filters" preferences and parsed
 * from "type:value" strings. Poll and CollegeDivision carry display labels.
 */
package com.pelrorex.schedules.library.model

import android.content.Context
import com.pelrorex.schedules.library.SportsApp

@Suppress("EnumEntryName")
enum class GameFilterType { team, conference, division, rankings, collegeDivision, favorites }

/**
 * One filter of the game list. The filters are stored as "type:value" strings.
 */
class GameFilter(val type: GameFilterType, val value: Int) {
    val isTeam get() = type == GameFilterType.team
    val isDivision get() = type == GameFilterType.division
    val isConference get() = type == GameFilterType.conference

    companion object {
        val all: List<GameFilter>
            get() = SportsApp.get.getSharedPreferences("filters", Context.MODE_PRIVATE)
                .getStringSet("game_filters", emptySet())!!.sorted().map {
                    // The part before the colon must match an enum name exactly and the rest must
                    // be an integer, or valueOf and toInt throw. For example, "team:12" gives type
                    // team, value 12.
                    GameFilter(GameFilterType.valueOf(it.substringBefore(':')), it.substringAfter(':').toInt())
                }
    }
}

enum class Poll(val label: String) { AP("AP Top 25"), CFP("CFP Rankings") }

enum class CollegeDivision(val label: String) { FBS("FBS"), FCS("FCS") }
