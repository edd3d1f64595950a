package com.pelrorex.schedules.library.ui.stats

/** A player line of MultiStatsList. */
class RowItem(val statItem: StatItem) {
    class StatItem(val name: String, val position: String, val externalId: String, val stats: List<String>)
}
