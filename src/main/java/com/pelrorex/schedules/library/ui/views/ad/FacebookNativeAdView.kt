package com.pelrorex.schedules.library.ui.views.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The ad row layout for Facebook's native ads. */
class FacebookNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
