/*
 * Base class for banner slots. A subclass sets container and implements fetchNextBanner, which
 * hands the next adapter to fetchAndDisplayBannerAd. Each load races a timeout job from
 * AdController. A successful load clears the dismissed networks. A failure or timeout destroys the
 * adapter, dismisses its network and asks the subclass for the next banner.
 */
package com.pelrorex.schedules.library.ads

import android.view.ViewGroup
import com.pelrorex.schedules.library.utils.AdAnalytics
import kotlinx.coroutines.Job

/**
 * Loads the rotation's banners into [container]; a banner that fails or times out is dismissed and
 * the next one is fetched.
 */
abstract class BannerAdManager {
    lateinit var container: ViewGroup
    var currentAdapter: AdAdapter? = null
    var timeoutJob: Job? = null
    var lastLoadTime = 0L

    abstract fun fetchNextBanner()

    fun fetchAndDisplayBannerAd(adapter: BannerAdAdapter, animate: Boolean) {
        // Cancels the previous banner's timeout, so its timer cannot dismiss this banner.
        timeoutJob?.cancel()
        timeoutJob = AdController.scheduleAdTask { handleAdFailedToLoad(adapter) }
        adapter.loadBanner(container, object : AdLoadListener {
            override fun onAdLoaded(adapter: AdAdapter) {
                timeoutJob?.cancel()
                AdAnalytics.logLoaded(adapter.ad)
                AdController.recordImpression(adapter.ad)
            }

            override fun onAdFailed(adapter: AdAdapter) {
                timeoutJob?.cancel()
                handleAdFailedToLoad(adapter)
            }
        }, animate)
        AdAnalytics.logRequest(adapter.ad)
    }

    fun handleAdFailedToLoad(adapter: AdAdapter) {
        adapter.onDestroy()
        AdController.dismissAd(adapter.ad)
        AdAnalytics.logFailure(adapter.ad)
        fetchNextBanner()
    }

    open fun onDestroy() {
        timeoutJob?.cancel()
        currentAdapter?.onDestroy()
        currentAdapter = null
    }
}
