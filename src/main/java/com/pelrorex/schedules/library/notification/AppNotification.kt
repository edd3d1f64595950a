package com.pelrorex.schedules.library.notification

/**
 * Tells the registered screens what changed. A listener gets the calls of each listener type it
 * implements; calls come on the thread that made the change.
 */
object AppNotification {

    /** New games from the server. */
    interface GamesListener {
        fun markUpdated()
    }

    /** The day rolled over. */
    interface DateListener {
        fun onDateChanged()
    }

    /** Favourites or alarms changed. */
    interface RefreshListener {
        fun refreshIfStale()
    }

    interface TeamsListener {
        fun onTeamsChanged()
    }

    interface StatsListener {
        fun onStatsUpdated()
    }

    private val listeners = mutableListOf<Any>()

    fun addListener(listener: Any) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Any) {
        listeners.remove(listener)
    }

    private inline fun <reified T> each(action: (T) -> Unit) = listeners.filterIsInstance<T>().forEach(action)

    fun gamesUpdated() = each<GamesListener> { it.markUpdated() }

    fun dateChanged() = each<DateListener> { it.onDateChanged() }

    fun refresh() = each<RefreshListener> { it.refreshIfStale() }

    fun teamsChanged() {
        each<TeamsListener> { it.onTeamsChanged() }
        refresh()
    }

    fun statsUpdated() = each<StatsListener> { it.onStatsUpdated() }
}
