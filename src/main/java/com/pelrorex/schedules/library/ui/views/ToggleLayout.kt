/*
 * A LinearLayout that works as a segmented toggle, where one child id at a time counts as
 * selected. After inflation, each ToggleView child gets a click handler that records its id, tells
 * the listener and repaints the layout. Every other child gets the theme color at the unselected
 * alpha. applyStyles repaints every TextView child by comparing its id with selectedId, so it must
 * run after any change to that id. bind only stores the listener and the id; it does not repaint.
 */
package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.themedColor
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.ui.ToggleView
import com.pelrorex.schedules.library.utils.AlphaUtil

class ToggleLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle)

    /**
     * Both colors are read once, when the view is constructed, so a later theme change does not
     * reach an existing instance.
     */
    private val selectedColor = Settings.get.theme.color
    private val unselectedColor = themedColor(
        R.color.toggle_background_dark,
        R.color.toggle_background_light
    )
    private val selectedAlpha = 50
    private val unselectedAlpha = 25

    private var selectedId = 0
    private var listener: ToggleListener? = null

    override fun onFinishInflate() {

        super.onFinishInflate()

        // Non-toggle children get the theme color at the unselected alpha, not the dark or light
        // toggle background held in unselectedColor.
        val unselected = Settings.get.theme.colorWithAlpha(unselectedAlpha)

        for (i in 0 until childCount) {

            // Children that are not toggles (other controls) only get the unselected background
            if (getChildAt(i) is ToggleView) {
                getChildAt(i).setOnClickListener {
                    selectedId = it.id
                    listener?.onToggle(it as ToggleView)
                    applyStyles()
                }
            } else {
                getChildAt(i).setBackgroundColor(unselected)
            }
        }

        // When there are no children, getChildAt(0) returns null and the id falls back to 0.
        // Otherwise the first child starts out selected.
        selectedId = getChildAt(0)?.id ?: 0
        applyStyles()
    }

    fun bind(selectedId: Int, listener: ToggleListener) {
        this.listener = listener
        this.selectedId = selectedId
    }

    private fun applyStyles() {
        for (i in 0 until childCount) {

            val v = getChildAt(i)

            if (v is TextView) {

                val color = if (selectedId == v.id) selectedColor else unselectedColor
                // The selected child gets a value of 50 and every other child gets 25. Both pass
                // through AlphaUtil.percentToAlpha before use.
                val alpha = AlphaUtil.percentToAlpha(if (selectedId == v.id) selectedAlpha else unselectedAlpha)

                // This branch tests the child's position, not its index among the toggles. With
                // three TextViews, child 0 gets the left shape, child 2 the right shape and child
                // 1 a flat color. A lone child takes the left shape because this test comes first.
                if (i == 0) {
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.background_toggle_left)
                    drawable?.colorFilter =
                        PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    drawable?.alpha = alpha
                    v.background = drawable
                } else if (i == childCount - 1) {
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.background_toggle_right)
                    drawable?.colorFilter =
                        PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    drawable?.alpha = alpha
                    v.background = drawable
                } else {
                    // setAlphaComponent replaces the color's own alpha with the computed alpha.
                    v.setBackgroundColor(ColorUtils.setAlphaComponent(color, alpha))
                }
            }
        }
    }
}
