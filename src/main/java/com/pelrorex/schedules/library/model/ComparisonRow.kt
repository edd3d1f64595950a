package com.pelrorex.schedules.library.model

/** One line of a team comparison; percents are fractions from 0 to 1. */
class ComparisonRow(
    val label: String? = null,
    val values: Values? = null,
    val homeAdvantage: Boolean? = null,
    val percents: Percents? = null,
    val isSecondaryRow: Boolean = false,
    val isHeaderRow: Boolean = false
) {
    class Values(val away: String?, val home: String?)

    class Percents(val away: Float, val home: Float)
}
