/*
 * Extends the banner manager so each rotation step can yield either a banner or a native ad from
 * AdController.nextNativeAd(). Banners go through the inherited banner path. Native ads are
 * requested here with a timeout, and on success the AdDisplayListener is notified while the banner
 * container stays hidden.
 */
package com.pelrorex.schedules.library.ads

import android.util.Log
import android.view.View
import com.pelrorex.schedules.library.utils.AdAnalytics
import com.pelrorex.schedules.library.utils.ConnectivityHelper

class NativeAndBannerAdManager : BannerAdManager() {

    private var nativeAdapter: NativeAd? = null
    override fun fetchNextBanner() {
        // Cleared first so a null from nextNativeAd leaves no stale adapter.
        currentAdapter = null
        val nextAd = AdController.nextNativeAd()
        if (nextAd != null) {
            val adapter = nextAd.adapter
            currentAdapter = adapter
            Log.d(TAG, "loadAd $nextAd")
            when (nextAd) {
                is BannerAd -> {
                    // The listener is told only when a native ad was actually in place, so
                    // repeated banners do not clear twice.
                    if(nativeAdapter != null){
                        nativeAdapter = null
                        listener.onAdCleared()
                    }
                    fetchAndDisplayBannerAd(adapter as BannerAdAdapter, true)
                }
                is NativeAd -> {
                    nativeAdapter = nextAd
                    fetchAndDisplayNativeAds(adapter as NativeAdAdapter)
                    container.visibility = View.GONE
                }
            }
        } else {
            Log.w(TAG, "no more ad networks? online=" + ConnectivityHelper.NetworkMonitor.isOnline())
        }
        // Stamped even when no ad was available.
        lastLoadTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAdapter = null
    }

    private fun fetchAndDisplayNativeAds(adAdapter: NativeAdAdapter) {
        Log.d(TAG, "fetchAndDisplayNativeAds " + adAdapter.ad)
        try {
            // Cancelling first keeps a previous request's timeout from failing this one.
            timeoutJob?.cancel()
            timeoutJob = AdController.scheduleAdTask {
                handleAdFailedToLoad(adAdapter)
            }
            val context = container.context
            val adListener: NativeAdListener = object : NativeAdListener {
                override fun onAdFailed(adapter: NativeAdAdapter) {
                    timeoutJob?.cancel()
                    AdAnalytics.logFailure(adAdapter.ad)
                    handleAdFailedToLoad(adapter)
                }

                override fun onAdLoaded(adapter: NativeAdAdapter) {
                    timeoutJob?.cancel()
                    AdAnalytics.logLoaded(adAdapter.ad)
                    adLoaded = true
                    listener.onAdReady()
                    AdController.recordImpression(adapter.ad)
                    Log.d(TAG, "ad loaded " + adAdapter.ad)

                }
            }
            adAdapter.requestAd(context, adListener)
            AdAnalytics.logRequest(adAdapter.ad)
        } catch (t: Throwable) {
            Log.e(TAG, "fetchAndDisplayNativeAds ERROR", t)
            handleAdFailedToLoad(adAdapter)
        }
    }

    /**
     * Must be set before a native ad loads or a banner replaces a native ad, since both paths call
     * it.
     */
    lateinit var listener: AdDisplayListener
    private var adLoaded = false

    companion object {
        private const val TAG = "Native&BannerAdManager"
    }
}
