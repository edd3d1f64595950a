/*
 * Serves AdMob banners and native ads through the shared banner and native adapter contracts.
 * loadBanner builds an AdView, attaches it to the container only once it has loaded, and reports
 * the result to the AdLoadListener. requestAd loads a batch of native ads and hands the finished
 * batch to a NativeAdListener; updateView then binds one ad from that batch to a view by day
 * offset. Both paths build their request with buildAdRequest. Ad unit ids come from remote
 * settings, with string resources as the fallback.
 */
package com.pelrorex.schedules.library.ads.adapters

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.football.nfl.scores.news.schedules.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.AdController
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.ads.NativeAdAdapter
import com.pelrorex.schedules.library.ads.NativeAdListener
import com.pelrorex.schedules.library.ads.handleNativeAdFailure
import com.pelrorex.schedules.library.extensions.addBannerView
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.peristence.ConsentPreferences
import com.pelrorex.schedules.library.ui.views.ad.AdMobNativeAdView
import com.pelrorex.schedules.library.utils.Util
import java.util.concurrent.atomic.AtomicBoolean

class AdMobAdapter(override val ad: Ad) : BannerAdAdapter, NativeAdAdapter {
    /**
     * Holds the banner from the latest loadBanner call; onPause, onResume and onDestroy act only
     * on that one.
     */
    private var adView: AdView? = null
    /**
     * Kept from requestAd so that updateView can report a binding failure to the same listener.
     */
    private var listener: NativeAdListener? = null
    /**
     * The native-ad callback reads this field to ask whether the loader is still loading, so it
     * must be assigned before loadAds starts the requests.
     */
    private var adLoader: AdLoader? = null
    /**
     * Exposed through getLoadingFlag, and this class only reads it. While it is true, incoming
     * native ads are dropped without being counted.
     */
    private val loadingFlag = AtomicBoolean(false)
    /**
     * Replaced as a whole list once a batch completes. updateView rotates through it and onDestroy
     * empties it.
     */
    private var nativeAds = emptyList<UnifiedNativeAd>()

    override fun getLoadingFlag(): AtomicBoolean = loadingFlag

    /**
     * Video in native ads starts muted.
     */
    private val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

    /**
     * The AdChoices icon sits at the top right and landscape media is requested.
     */
    private val nativeAdOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            .build()

    /**
     * Shared by banner and native loads. It adds every keyword from AdController and attaches the
     * non-personalized extras only when consent asks for them.
     */
    private fun buildAdRequest(): AdRequest {
        AdRequest.Builder().also { builder ->
            AdController.buildKeywords().forEach {
                builder.addKeyword(it)
            }

            // Non-personalized ads
            Bundle().also { extras ->
                if (ConsentPreferences.useNonPersonalizedAds()) {
                    // AdMob's own network adapter reads "npa" = "1" as the request for
                    // non-personalized ads. When consent does not ask for this, no extras bundle
                    // is attached at all.
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter::class.java, extras)
                }
            }

            return builder.build()
        }
    }

    /**
     * Errors are logged and swallowed so that teardown never throws to the caller.
     */
    override fun onDestroy() {
        try {
            Log.d(TAG, "onDestroy")
            adView?.destroy()
            // Each native ad is destroyed and the list is cleared, so updateView cannot bind an ad
            // that was already released.
            nativeAds.forEach { nativeAd -> nativeAd.destroy() }
            nativeAds = emptyList()
        } catch (throwable: Throwable) {
            Log.e(TAG, "", throwable)
        }
    }

    override fun onPause() {
        try {
            adView?.pause()
        } catch (throwable: Throwable) {
            Log.e(TAG, "", throwable)
        }
    }

    override fun onResume() {
        try {
            adView?.resume()
        } catch (throwable: Throwable) {
            Log.e(TAG, "", throwable)
        }
    }

    override fun loadBanner(container: ViewGroup, adLoadListener: AdLoadListener, animAppearance: Boolean) {
        AdView(container.context).also { view ->
            adView = view
            view.adUnitId = readBannerKey()
            // Tablets get a fixed 728x90 leaderboard, and phones get a smart banner that fits the
            // screen width.
            view.adSize = if (Util.isTablet()) AdSize.LEADERBOARD else AdSize.SMART_BANNER

            view.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.d(TAG, "onAdsLoaded")
                    // The view joins the container only after it has an ad, so a failed load
                    // leaves the container untouched.
                    container.addBannerView(view)
                    adLoadListener.onAdLoaded(this@AdMobAdapter)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.w(TAG, "onAdFailedToLoad, errorCode=$errorCode")
                    adLoadListener.onAdFailed(this@AdMobAdapter)
                }
            }

            // If loadAd throws synchronously, the failure is reported the same way as an
            // asynchronous load failure.
            try {
                view.loadAd(buildAdRequest())
            } catch (throwable: Throwable) {
                Log.w(TAG, "", throwable)
                adLoadListener.onAdFailed(this)
                return
            }
        }
    }

    override fun requestAd(context: Context, nativeAdListener: NativeAdListener) {
        listener = nativeAdListener

        // This list belongs to this request only. The field is swapped in when the batch ends, so
        // updateView never sees a half-filled batch.
        val nativeAds = mutableListOf<UnifiedNativeAd>()
        adLoader = AdLoader.Builder(context, readNativeKey())
                .forUnifiedNativeAd { unifiedNativeAd: UnifiedNativeAd ->
                    adLoader?.also { loader ->
                        if (!loadingFlag.get()) {
                            // The callback fires once per ad. For example, with a cycle length of
                            // 3, each ad is appended as it arrives. At the callback where the
                            // loader no longer reports loading, the whole gathered list is
                            // published and onAdLoaded is called once.
                            nativeAds += unifiedNativeAd

                            // Have we loaded all our ads?
                            if (!loader.isLoading) {
                                Log.d(TAG, "onAdsLoaded")
                                this@AdMobAdapter.nativeAds = nativeAds
                                nativeAdListener.onAdLoaded(this)
                            }
                        }
                    }
                            ?: Log.w(TAG, "adLoader is null?")
                }.withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        // Failure handling is delegated to the shared handleNativeAdFailure
                        // extension, with this adapter's tag and the error code.
                        this@AdMobAdapter.handleNativeAdFailure(nativeAdListener, this@AdMobAdapter, TAG, errorCode)
                    }
                }).withNativeAdOptions(nativeAdOptions)
                .build()
        // The number of ads requested is AdController's cycle length.
        adLoader?.loadAds(buildAdRequest(), AdController.getCycleLength())
    }

    override fun updateView(view: View, dayOffset: Int) {
        try {
            // pickRotatingAd chooses from the current batch by day offset and may return null.
            // Nothing is bound unless the view is an AdMobNativeAdView and an ad was found.
            val unifiedNativeAd = AdController.pickRotatingAd(dayOffset, nativeAds)
            if (view is AdMobNativeAdView && unifiedNativeAd != null) {
                Log.d(TAG, "updateNativeAdView")
                view.updateAd(unifiedNativeAd)
            } else {
                Log.w(TAG, "updateNativeAdView failed, ad=$unifiedNativeAd, view=${view.javaClass.canonicalName}")
            }
        } catch (throwable: Throwable) {
            Log.e(TAG, "", throwable)
            // An exception while binding is logged and reported through the listener stored by
            // requestAd. If requestAd never ran, the listener is null and nothing is reported.
            listener?.onAdFailed(this)
        }
    }

    companion object {
        private const val TAG = "AdMobAdapter"

        fun initialize() {
            // Starts the SDK with the app id from readAppKey.
            MobileAds.initialize(SportsApp.get.applicationContext, readAppKey())
        }

        /**
         * Each read helper prefers the matching key from the "am" entry in Settings. It falls back
         * to the bundled string resource when that entry or that key is null.
         */
        private fun readAppKey(): String {
            Settings.get.adKey("am")?.also { keys ->
                keys.appKey?.also { return it }
            }
            return Util.getString(R.string.key_admob_app_id)
        }

        private fun readBannerKey(): String {
            Settings.get.adKey("am")?.also { keys ->
                keys.bannerKey?.also { return it }
            }
            return Util.getString(R.string.key_admob_banner)
        }

        private fun readNativeKey(): String {
            Settings.get.adKey("am")?.also { keys ->
                keys.nativeKey?.also { return it }
            }
            return Util.getString(R.string.key_admob_native)
        }
    }
}
