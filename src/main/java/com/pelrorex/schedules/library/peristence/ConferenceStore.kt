/*
 * Keeps the loaded conferences in memory; find returns the first with the id, or null.
 */
package com.pelrorex.schedules.library.peristence

import com.pelrorex.schedules.library.model.Conference

object ConferenceStore {
    var conferences: List<Conference> = emptyList()

    fun find(id: Int) = conferences.firstOrNull { it.id == id }
}
