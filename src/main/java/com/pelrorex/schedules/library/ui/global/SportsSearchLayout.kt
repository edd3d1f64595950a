/*
 * Builds a SearchView in code and adds it as its only child at construction; callers reach it
 * through searchView.
 */
package com.pelrorex.schedules.library.ui.global

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView

/** The search box above a list. */
class SportsSearchLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val searchView = SearchView(context).also { addView(it) }
}
