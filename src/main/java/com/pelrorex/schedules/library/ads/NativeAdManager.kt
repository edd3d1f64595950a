/*
 * Rotates through ads from AdController.nextNativeAd() while observing the host lifecycle. loadAd
 * sends a BannerAd to the attached BannerNativeAdView and a NativeAd through setAdAdapter, which
 * tears down the old adapter, requests the new ad and arms a timeout job. A load cancels the
 * timeout and notifies the AdDisplayListener; a timeout destroys that ad and loads the next one.
 */
package com.pelrorex.schedules.library.ads

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.crashlytics.android.Crashlytics
import com.pelrorex.schedules.library.ui.global.BannerNativeAdView
import com.pelrorex.schedules.library.utils.AdAnalytics
import com.pelrorex.schedules.library.utils.ConnectivityHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lifecycle-bound rotation over AdController.nextNativeAd(). Native ads load through
 * adAdapter; banner ads go to the attached BannerNativeAdView.
 */
class NativeAdManager(
    val listener: AdDisplayListener,
    val context: Context
) : LifecycleObserver {

    private var adAdapter: AdAdapter? = null
    private var bannerNativeAdView: BannerNativeAdView? = null
    private var adLoaded: Boolean = false
    /**
     * Pending timeout for the current native request; it is cancelled on load, on failure and
     * before any adapter swap.
     */
    private var loadJob: Job? = null
    private val tag = "NativeAdManager"

    private fun afterNewAdapter() {
        Log.i(tag, "afterNewAdapter, this.adAdapter=${adAdapter}")
        // A null adapter means a banner took over or the manager was destroyed, so the native slot
        // is cleared and the listener told.
        adAdapter?.let { adapter ->
            GlobalScope.launch(Dispatchers.Main) {

                if (adapter is NativeAdAdapter) {
                    Log.i(tag, "afterNewAdapter, requestNativeAd")
                    adapter.requestAd(context, object : NativeAdListener {
                        override fun onAdLoaded(adapter: NativeAdAdapter) {
                            this@NativeAdManager.onAdLoaded(adapter)
                        }

                        override fun onAdFailed(adapter: NativeAdAdapter) {
                            // handled by the timeout job scheduled below
                        }

                    })
                    // Runs onAdFailedToLoad unless it is cancelled first; the adapter's own
                    // onAdFailed callback is left empty and relies on this.
                    loadJob = AdController.scheduleAdTask {
                        onAdFailedToLoad(adapter)
                    }
                }


            }
        } ?: run {
            nativeAdapter = null
            listener.onAdCleared()
        }
    }

    private fun beforeNewAdapter() {
        cancelLoadJob()
        // Captured before the field changes, because the coroutine runs later, when adAdapter
        // already holds the new adapter.
        val outgoing = adAdapter
        GlobalScope.launch(Dispatchers.Main) {
            outgoing?.onDestroy()
        }
    }

    private fun cancelLoadJob() {
        loadJob?.cancel()
        loadJob = null
    }

    private fun setAdAdapter(adAdapter: AdAdapter?) {
        beforeNewAdapter()
        this.adAdapter = adAdapter
        afterNewAdapter()
    }

    private var nativeAdapter: NativeAd? = null
    fun getNativeAdapter(): NativeAd? {
        return nativeAdapter
    }

    fun loadAd() {
        val nextAd = AdController.nextNativeAd()
        if (nextAd != null) {
            val adapter = nextAd.adapter
            Log.d(tag, "loadAd $nextAd")
            when (nextAd) {
                is BannerAd -> {
                    setAdAdapter(null)
                    // The cast assumes each BannerAd carries a BannerAdAdapter; with no attached
                    // view the banner is dropped.
                    bannerNativeAdView?.setBannerAdapter(adapter as BannerAdAdapter)
                }
                is NativeAd -> {
                    bannerNativeAdView?.setBannerAdapter(null)
                    // Set before setAdAdapter so that afterNewAdapter, seeing a non-null adapter,
                    // keeps it.
                    nativeAdapter = nextAd
                    setAdAdapter(adapter)
                }
            }
        } else {
            Log.w(tag, "no more ad networks? online=${ConnectivityHelper.NetworkMonitor.isOnline()}")
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelLoadJob()
        try {
            adAdapter?.onDestroy()
            // Going through setAdAdapter makes the listener hear onAdCleared.
            setAdAdapter(null)
        } catch (e: Exception) {
            Log.e(tag, "onDestroy", e)
            Crashlytics.logException(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        try {
            adAdapter?.onPause()
        } catch (e: Exception) {
            Log.e(tag, "onPause", e)
            Crashlytics.logException(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        try {
            adAdapter?.onResume()
        } catch (e: Throwable) {
            Log.e(tag, "onResume", e)
            Crashlytics.logException(e)
        }
    }

    fun attachBannerView(bannerNativeAdView: BannerNativeAdView?) {
        this.bannerNativeAdView = bannerNativeAdView
        loadAd()
    }

    fun isAdLoaded(): Boolean {
        return adLoaded
    }

    fun onAdLoaded(adapter: NativeAdAdapter) {
        cancelLoadJob()
        adLoaded = true
        // The listener and the impression recording run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            listener.onAdReady()
            AdController.recordImpression(adapter.ad)
        }
    }

    private fun onAdFailedToLoad(adapter: AdAdapter) {
        cancelLoadJob()
        CoroutineScope(Dispatchers.Main).launch {
            // The failed adapter is destroyed, its ad dismissed and logged, then loadAd tries the
            // next ad, repeating until one loads or none remain.
            adapter.onDestroy()
            AdController.dismissAd(adapter.ad)
            AdAnalytics.logFailure(adapter.ad)
            loadAd()
        }
    }

    fun updateNativeAdView(view: View, adPos: Int) {
        (adAdapter as? NativeAdAdapter)?.let {
            it.updateView(view, adPos)
        } ?: Log.e(tag, "updateNativeAdView error")
    }
}
