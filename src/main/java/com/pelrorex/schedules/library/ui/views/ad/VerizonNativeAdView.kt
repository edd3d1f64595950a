/*
 * A FrameLayout with the three standard view constructors. Its init block resolves three dark or
 * light color pairs (team, bottom status, channel) through themedColor and keeps none of the
 * results.
 */
package com.pelrorex.schedules.library.ui.views.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.themedColor

class VerizonNativeAdView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle)

    init {
        themedColor(R.color.game_team_dark, R.color.game_team_light)
        themedColor(R.color.game_status_bottom_dark, R.color.game_status_bottom_light)
        themedColor(R.color.game_channel_dark, R.color.game_channel_light)
    }
}
