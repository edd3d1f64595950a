package com.pelrorex.schedules.library.ui.stats

import com.brandongogetap.stickyheaders.exposed.StickyHeader

/** A section header of MultiStatsList: the section's label and one label per stat column. */
class HeaderItem(val label: String, val statLabels: List<String>) : StickyHeader
