/*
 * Shows an AdMob unified native ad's headline, body and call to action in the row's three text
 * views. No other asset of the ad is bound here.
 */
package com.pelrorex.schedules.library.ui.views.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.android.synthetic.main.view_ad_native_admob.view.*

/** An AdMob native ad row. */
class AdMobNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun updateAd(ad: UnifiedNativeAd) {
        adTitleView.text = ad.headline
        adTextView.text = ad.body
        adCallToActionView.text = ad.callToAction
    }
}
