/*
 * Game and team alarms are stored as one string set under "keys" in the "alarms" preferences,
 * using the keys that game and team build. Favourite teams are stored as team ids under "teams" in
 * "favorites". Each change copies the stored set, edits the copy, writes it back with apply and
 * then notifies listeners.
 */
package com.pelrorex.schedules.library.model

import android.content.Context
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.notification.AppNotification

/**
 * Game alarms and team alerts, and favourite teams, stored as sets of keys.
 */
object Alarms {
    private val prefs get() = SportsApp.get.getSharedPreferences("alarms", Context.MODE_PRIVATE)

    fun game(id: Int) = "game:$id"
    fun team(id: Int) = "team:$id"

    fun isSet(key: String) = prefs.getStringSet("keys", emptySet())!!.contains(key)

    /** Sets or clears [key] and tells the lists to refresh. */
    fun set(key: String, on: Boolean) {
        // The copy is needed because the set that getStringSet returns must not be modified in
        // place.
        val keys = prefs.getStringSet("keys", emptySet())!!.toMutableSet()
        if (on) keys.add(key) else keys.remove(key)
        prefs.edit().putStringSet("keys", keys).apply()
        AppNotification.refresh()
    }
}

object TeamFavorites {
    private val prefs get() = SportsApp.get.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    fun isFavorite(team: Team) = prefs.getStringSet("teams", emptySet())!!.contains(team.id.toString())

    fun toggle(team: Team) {
        val teams = prefs.getStringSet("teams", emptySet())!!.toMutableSet()
        // remove returns false when the id was absent, so one call either clears a favourite or
        // adds it.
        if (!teams.remove(team.id.toString())) teams.add(team.id.toString())
        prefs.edit().putStringSet("teams", teams).apply()
        AppNotification.teamsChanged()
    }
}
