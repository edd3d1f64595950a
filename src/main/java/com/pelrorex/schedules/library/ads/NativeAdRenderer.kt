/*
 * Renders MoPub static native ads into the app's NativeAdView layout: MoPub calls createAdView to
 * inflate the view, then calls renderAdView to bind the ad data and make the view visible.
 */
package com.pelrorex.schedules.library.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.football.nfl.scores.news.schedules.R
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.StaticNativeAd
import com.pelrorex.schedules.library.ui.views.ad.NativeAdView

class NativeAdRenderer : MoPubAdRenderer<StaticNativeAd>{
    override fun renderAdView(view: View, nativeAd: StaticNativeAd) {
        // Views of any other type are left untouched.
        val adView = view as? NativeAdView ?: return
        // Bind the view data to the specified MoPub ad
        adView.bind(nativeAd)
        adView.visibility = View.VISIBLE
    }

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.view_ad_native, parent, false)
    }

    override fun supports(ad: BaseNativeAd): Boolean {
        // Accepts every ad type MoPub offers.
        return true
    }

}
