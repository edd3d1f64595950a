package com.pelrorex.schedules.library.ads

import android.content.Context
import android.util.Log
import android.view.View

/** An ad network of the rotation, by its code in the settings. */
interface AdNetwork {
    val code: String
}

enum class Banner(override val code: String) : AdNetwork { AdMob("am"), Amazon("az"), PubMatic("pm"), BackFill("bf") }

enum class Native(override val code: String) : AdNetwork { AdMob("am"), Facebook("fb") }

/** One place in the ad rotation: a network and the kind of ad it serves. */
class Ad(val networkType: AdNetwork) {
    override fun toString() = "Ad($type $code)"
}

/** What AdController.nextNativeAd() hands out: the rotation's next ad with its adapter. */
sealed class RotationAd(val ad: Ad, val adapter: AdAdapter)

class NativeAd(ad: Ad, adapter: AdAdapter, val type: Native) : RotationAd(ad, adapter) {
    override fun toString() = "NativeAd($type)"
}

class BannerAd(ad: Ad, adapter: AdAdapter, val type: Banner) : RotationAd(ad, adapter) {
    override fun toString() = "BannerAd($type)"
}

interface AdAdapter {
    val ad: Ad
    fun onDestroy()
    fun onPause()
    fun onResume()
}

/** Native ads: a batch is requested once, then bound into the list's ad rows. */
interface NativeAdAdapter : AdAdapter {
    fun getLoadingFlag(): java.util.concurrent.atomic.AtomicBoolean
    fun requestAd(context: Context, nativeAdListener: NativeAdListener)
    fun updateView(view: View, dayOffset: Int)
}

interface NativeAdListener {
    fun onAdLoaded(adapter: NativeAdAdapter)
    fun onAdFailed(adapter: NativeAdAdapter)
}

interface AdLoadListener {
    fun onAdLoaded(adapter: AdAdapter)
    fun onAdFailed(adapter: AdAdapter)
}

/** What the list hears of its native ads. */
interface AdDisplayListener {
    fun onAdCleared()
    fun onAdReady()
}

fun NativeAdAdapter.handleNativeAdFailure(listener: NativeAdListener, adapter: NativeAdAdapter, tag: String, errorCode: Int) {
    Log.w(tag, "native ad failed to load, errorCode=$errorCode")
    listener.onAdFailed(adapter)
}
