/*
 * A text view that serves as one choice of a toggle group; its three constructors let it be built
 * in code or inflated from a layout.
 */
package com.pelrorex.schedules.library.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A choice in a ToggleLayout. */
class ToggleView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
