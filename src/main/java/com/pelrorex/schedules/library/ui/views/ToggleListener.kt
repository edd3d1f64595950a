package com.pelrorex.schedules.library.ui.views

import com.pelrorex.schedules.library.ui.ToggleView

/** Told which child of a ToggleLayout was clicked. */
interface ToggleListener {
    fun onToggle(view: ToggleView)
}
