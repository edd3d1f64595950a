/*
 * Shows a MoPub static native ad's title, text and call to action in the row's three text views.
 * No other asset of the ad is bound here.
 */
package com.pelrorex.schedules.library.ui.views.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mopub.nativeads.StaticNativeAd
import kotlinx.android.synthetic.main.view_ad_native.view.*

/** A MoPub static native ad row. */
class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun bind(ad: StaticNativeAd) {
        adTitleView.text = ad.title
        adTextView.text = ad.text
        adCallToActionView.text = ad.callToAction
    }
}
