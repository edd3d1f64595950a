package com.pelrorex.schedules.library.ui.global

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelrorex.schedules.library.ads.AdAdapter
import com.pelrorex.schedules.library.ads.AdController
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.ads.NativeAdManager
import com.pelrorex.schedules.library.utils.AdAnalytics
import kotlinx.coroutines.Job

/**
 * The banner below the game list. A banner that fails or times out is dismissed and the manager
 * loads the rotation's next ad.
 */
class BannerNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), LifecycleObserver {

    private var mgr: NativeAdManager? = null
    private var bannerAdapter: BannerAdAdapter? = null
    private var timeoutJob: Job? = null

    fun setMgr(mgr: NativeAdManager) {
        this.mgr = mgr
    }

    /** Drops the current banner and loads [adapter]'s into this view; null leaves it empty. */
    fun setBannerAdapter(adapter: BannerAdAdapter?) {
        timeoutJob?.cancel()
        bannerAdapter?.onDestroy()
        bannerAdapter = adapter
        removeAllViews()
        visibility = GONE
        if (adapter == null) return
        timeoutJob = AdController.scheduleAdTask { onFailed(adapter) }
        adapter.loadBanner(this, object : AdLoadListener {
            override fun onAdLoaded(adapter: AdAdapter) {
                timeoutJob?.cancel()
                AdAnalytics.logLoaded(adapter.ad)
                AdController.recordImpression(adapter.ad)
            }

            override fun onAdFailed(adapter: AdAdapter) {
                onFailed(adapter)
            }
        }, false)
        AdAnalytics.logRequest(adapter.ad)
    }

    private fun onFailed(adapter: AdAdapter) {
        if (adapter !== bannerAdapter) return
        AdController.dismissAd(adapter.ad)
        AdAnalytics.logFailure(adapter.ad)
        setBannerAdapter(null)
        mgr?.loadAd()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        bannerAdapter?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        bannerAdapter?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        setBannerAdapter(null)
    }
}
