// Stand-in for the AdMob SDK (an ad service that can't be had here): a placeholder native ad with plain text fields.
package com.google.android.gms.ads.formats

class UnifiedNativeAd(
    val headline: String,
    val body: String,
    val callToAction: String,
    val advertiser: String
) {
    var isDestroyed: Boolean = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}
