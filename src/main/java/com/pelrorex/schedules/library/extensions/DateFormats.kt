/*
 * Turns Joda dates into display strings for schedules. It uses the words today, tomorrow and
 * yesterday from string resources when they apply, and otherwise locale patterns for day of week,
 * month and day. Times are formatted by Android's DateUtils. The three patterns are built once
 * from the device locale with getBestDateTimePattern on KitKat and up, then translated into Joda's
 * syntax. DateFormats exposes two of the extensions as plain functions.
 */
package com.pelrorex.schedules.library.extensions

import android.text.format.DateFormat
import android.text.format.DateUtils
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.utils.Util
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Android patterns can use the standalone letters c and L, which Joda's pattern syntax lacks, so
 * they become E and M; "cccc LLLL d" becomes "EEEE MMMM d".
 */
fun String.formatFormatToJoda() = replace("c", "E").replace("L", "M")
/**
 * Commas are dropped as well, so "EEEE, MMMM d" becomes "EEEE MMMM d".
 */
fun String.formatFormatToJodaNoComma() = formatFormatToJoda().replace(",", "")

/**
 * Evaluated once, when the file is loaded, from Util.locale, so a locale change after that is not
 * reflected.
 */
private val monthDayDOWLongFormat = when {
    Util.isAtLeastKitKat() -> DateFormat.getBestDateTimePattern(Util.locale, "EEEE MMMM d").formatFormatToJodaNoComma()
    else -> "EEEE MMMM d"
}
private val monthDayDOWMediumFormat = when {
    Util.isAtLeastKitKat() -> DateFormat.getBestDateTimePattern(Util.locale, "EEEE MMM d").formatFormatToJodaNoComma()
    else -> "EEEE MMM d"
}
private val monthDayDOWShortFormat = when {
    Util.isAtLeastKitKat() -> DateFormat.getBestDateTimePattern(Util.locale, "EEE MMM d").formatFormatToJodaNoComma()
    else -> "EEE MMM d"
}

/**
 * Compared against LocalDate.now() on each call, so the answer changes across midnight.
 */
fun LocalDate.isYesterday() = isEqual(LocalDate.now().minusDays(1))
fun LocalDate.isTomorrow() = isEqual(LocalDate.now().plusDays(1))

fun LocalDate.isAfterOrEqual(other: LocalDate): Boolean = isAfter(other) || isEqual(other)
fun LocalDate.isBeforeOrEqual(other: LocalDate): Boolean = isBefore(other) || isEqual(other)

fun DateTime.isToday() = toLocalDate().isToday()
fun DateTime.formatMonthDayDOWLong(): String = toString(monthDayDOWLongFormat)
fun DateTime.todayTomorrowYesterday() = toLocalDate().todayTomorrowYesterday()
fun DateTime.formatMonthDayDOWShort(): String = toString(monthDayDOWShortFormat)
/**
 * Uses the instant's millis, so the output follows the device's time zone and 12/24-hour setting
 * rather than the DateTime's own zone.
 */
fun DateTime.formatTime(): String = DateUtils.formatDateTime(SportsApp.get, millis, DateUtils.FORMAT_SHOW_TIME)

fun DateTime.formatMonthDayDOWTimeShort() = formatMonthDayDOWTimeShort(separator = "\n")
/**
 * The time comes first, then the short date, for example "7:30 PM" newline "Sun Sep 8" under US
 * English settings.
 */
fun DateTime.formatMonthDayDOWTimeShort(separator: String = "\n") = "${formatTime()}$separator${toString(monthDayDOWShortFormat)}"

fun DateTime.todayTomorrowYesterdayLong() = todayTomorrowYesterday() ?: formatMonthDayDOWLong()
fun DateTime.todayTomorrowYesterdayShort() = todayTomorrowYesterday() ?: formatMonthDayDOWShort()
fun DateTime.todayTomorrowYesterdayTimeLong() = "${todayTomorrowYesterdayLong()}\n${formatTime()}"

fun LocalDate.isToday() = isEqual(LocalDate.now())

/**
 * Today is checked first. A null result means none of the three applies, and the Long and Short
 * variants then fall back to a pattern.
 */
fun LocalDate.todayTomorrowYesterday() = when {
    isToday() -> SportsApp.get.getString(R.string.today)
    isTomorrow() -> SportsApp.get.getString(R.string.tomorrow)
    isYesterday() -> SportsApp.get.getString(R.string.yesterday)
    else -> null
}

fun LocalDate.formatMonthDayDOWLong(): String = toString(monthDayDOWLongFormat)

fun LocalDate.todayTomorrowYesterdayLong() = todayTomorrowYesterday() ?: formatMonthDayDOWLong()

object DateFormats {
    fun formatRelativeDayShort(date: DateTime) = date.todayTomorrowYesterdayShort()

    fun formatTime(date: DateTime) = date.formatTime()
}
