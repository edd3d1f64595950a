/*
 * Lists the two interval lengths, a day and a week.
 */
package com.pelrorex.schedules.library.ui.fragments

enum class CalendarInterval { Day, Week }
