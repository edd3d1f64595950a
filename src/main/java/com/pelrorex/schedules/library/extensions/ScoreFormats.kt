/*
 * Formats numbers for score displays. A scrubber turns stat text into floats. The ordinal and
 * period labels compare a period number with Sports.regulationPeriods to tell regulation periods
 * from overtime.
 */
package com.pelrorex.schedules.library.extensions

import com.pelrorex.schedules.library.Sports
import java.text.DecimalFormat

private val decimalFormat =  DecimalFormat("0.#")
private val decimalFormatOnePointZeroZeroZero = DecimalFormat(".000")
private val decimalFormatOnePointZeroZero = DecimalFormat("0.00")
private val decimalFormatOnePointZero = DecimalFormat("0.0")

fun String.toFloatOrNullScrubbed(): Float? {
    // Strips percent signs and thousands commas and turns a colon into a decimal point, so
    // "1,234%" gives 1234.0 and "3:45" gives 3.45; anything still unparsable yields null.
    return replace("%", "")
        .replace(",", "")
        .replace(":", ".")
        .toFloatOrNull()
}

// English ordinal suffix: numbers ending in 11, 12 or 13 take "th"
fun ordinalSuffix(n: Int): String {
    val str = n.toString()
    return when {
        // This check must run before the single-digit rules, or 112 would get "nd" instead of
        // "th".
        str.endsWith("11") || str.endsWith("12") || str.endsWith("13") -> "th"
        str.endsWith("1") -> "st"
        str.endsWith("2") -> "nd"
        str.endsWith("3") -> "rd"
        else -> "th"
    }
}

fun Int.ordinal() = "${this}${ordinalSuffix(this)}"

/**
 * With 4 regulation periods, 3 gives "3rd" plus Sports.periodName, 5 gives "Overtime" and 6 gives
 * "2 Overtime".
 */
fun Int.overtimeLabel(): String {
    val regulation = Sports.regulationPeriods
    return when {
        this > regulation -> when {
            this == regulation + 1 -> "Overtime"
            else -> "${this - regulation} Overtime"
        }
        else -> "${ordinal()} ${Sports.periodName}"
    }
}

/**
 * With 4 regulation periods, 2 gives "2nd", 5 gives "OT" and 7 gives "OT3".
 */
fun Int.overtimeShort(): String {
    val regulation = Sports.regulationPeriods
    return when {
        this > regulation -> when {
            this == regulation + 1 -> "OT"
            else -> "OT${this - regulation}"
        }
        else -> ordinal()
    }
}
