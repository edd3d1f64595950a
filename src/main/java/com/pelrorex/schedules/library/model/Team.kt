/*
 * Defines a team from the schedule document. It provides derived names, favourite and alarm flags
 * read from preferences, and a round logo in the team's colour. It also computes a record from
 * GameStore's games.
 */
package com.pelrorex.schedules.library.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.pelrorex.schedules.library.peristence.GameStore

class Team(
    val id: Int,
    val city: String,
    val name: String,
    val conferenceId: Int,
    val divisionId: Int,
    val byeWeek: Int = 0,
    /** The team's colour, "#RRGGBB"; the logo is a plain circle of it. */
    val color: String = "#808080"
) {
    val fullName: String get() = "$city $name"
    val fullNameBreak: String get() = "$city\n$name"
    val isFavorite: Boolean get() = TeamFavorites.isFavorite(this)
    val hasAlarm: Boolean get() = Alarms.isSet(Alarms.team(id))

    val logoDrawable: Drawable
        get() = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // parseColor throws IllegalArgumentException on a colour string it cannot parse.
            setColor(Color.parseColor(this@Team.color))
        }

    /**
     * logoDrawable builds a new drawable on each read, so these bounds affect only this caller's
     * copy.
     */
    fun logoDrawableWithSize(size: Int): Drawable = logoDrawable.apply { setBounds(0, 0, size, size) }

    /** Wins-losses(-ties) of the season's games finished before [game], e.g. "3-1" or "3-1-1". */
    fun getRecordForGame(game: Game): String {
        var wins = 0
        var losses = 0
        var ties = 0
        GameStore.gamesForTeam(this)
            .filter { it.isComplete && !it.isPreseason && it.start.isBefore(game.start) }
            .forEach {
                // A completed game with equal scores has no winner and counts as a tie. For
                // example, win, win, loss and tie give "2-1-1".
                when (it.winningTeamId) {
                    null -> ties++
                    id -> wins++
                    else -> losses++
                }
            }
        return if (ties > 0) "$wins-$losses-$ties" else "$wins-$losses"
    }
}
