/*
 * Keeps the loaded divisions in memory; find returns the first with the id, or null.
 */
package com.pelrorex.schedules.library.peristence

import com.pelrorex.schedules.library.model.Division

object DivisionStore {
    var divisions: List<Division> = emptyList()

    fun find(id: Int) = divisions.firstOrNull { it.id == id }
}
