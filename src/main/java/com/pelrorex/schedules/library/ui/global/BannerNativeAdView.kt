package com.pelrorex.schedules.library.ui.global

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.ads.BannerAdManager
import com.pelrorex.schedules.library.ads.NativeAdManager

/**
 * The banner below the game list. A banner that fails or times out is dismissed and the manager
 * loads the rotation's next ad.
 */
class BannerNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), LifecycleObserver {

    private var mgr: NativeAdManager? = null

    private val banners = object : BannerAdManager() {
        override fun fetchNextBanner() {
            setBannerAdapter(null)
            mgr?.loadAd()
        }
    }.also { it.container = this }

    fun setMgr(mgr: NativeAdManager) {
        this.mgr = mgr
    }

    /** Drops the current banner and loads [adapter]'s into this view; null leaves it empty. */
    fun setBannerAdapter(adapter: BannerAdAdapter?) {
        banners.onDestroy()
        removeAllViews()
        visibility = GONE
        banners.currentAdapter = adapter ?: return
        banners.fetchAndDisplayBannerAd(adapter, false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        banners.currentAdapter?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        banners.currentAdapter?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        setBannerAdapter(null)
    }
}
