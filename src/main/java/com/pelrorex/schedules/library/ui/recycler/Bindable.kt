package com.pelrorex.schedules.library.ui.recycler

/** A row view that a list binds to its item. */
interface Bindable
