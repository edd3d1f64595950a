// Stand-in for the AdMob SDK (an ad service that can't be had here): answers a native request with placeholder ads,
// delivered one by one from the main looper.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoader private constructor(
    private val nativeListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    var isLoading: Boolean = false
        private set

    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        isLoading = true
        Handler(Looper.getMainLooper()).post {
            if (MobileAds.failRequests) {
                isLoading = false
                adListener?.onAdFailedToLoad(3)
                return@post
            }
            val count = maxNumberOfAds.coerceAtLeast(1)
            for (i in 1..count) {
                if (i == count) isLoading = false
                nativeListener?.onUnifiedNativeAdLoaded(UnifiedNativeAd("Test ad $i", "Placeholder ad", "Open", "AdMob"))
            }
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var nativeListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener): Builder =
            apply { nativeListener = listener }

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(nativeListener, adListener)
    }
}
