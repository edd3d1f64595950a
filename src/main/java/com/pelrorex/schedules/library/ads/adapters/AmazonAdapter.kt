/*
 * Shows Amazon banners through the banner adapter contract. loadBanner creates an AdLayout and
 * wires a listener that adds the layout to the container and reports success or failure to the
 * AdLoadListener. It then starts the load with geo-targeting enabled. The app key comes from
 * remote settings, with a string resource as the fallback, and register hands it to
 * AdRegistration; loadBanner does not set the key itself. Only onDestroy acts on the layout,
 * because pause and resume do nothing.
 */
package com.pelrorex.schedules.library.ads.adapters

import android.util.Log
import android.view.ViewGroup
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdLayout
import com.amazon.device.ads.AdListener
import com.amazon.device.ads.AdProperties
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.AdSize
import com.amazon.device.ads.AdTargetingOptions
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.extensions.addBannerView
import com.pelrorex.schedules.library.extensions.centerBannerAd
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.utils.Util

class AmazonAdapter(override val ad: Ad) : BannerAdAdapter {
    /**
     * Holds the latest layout from loadBanner; only that one is destroyed in onDestroy.
     */
    private var layout: AdLayout? = null

    override fun onDestroy() {
        try {
            Log.d(TAG, "onDestroy $layout")
            layout?.destroy()
        } catch (throwable: Throwable) {
            Log.e(TAG, "onDestroy", throwable)
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun loadBanner(container: ViewGroup, adLoadListener: AdLoadListener, animAppearance: Boolean) {
        // Debuggable builds switch the SDK into test mode before the layout is created.
        if (Util.isDebuggable())
            AdRegistration.enableTesting(true)
        AdLayout(container.context, adSize).also { layout ->
            this.layout = layout
            layout.setListener(object : AdListener {
                override fun onAdLoaded(ad: com.amazon.device.ads.Ad, adProperties: AdProperties) {
                    Log.d(TAG, "onAdsLoaded")
                    // The layout is added to the container only after an ad has loaded, so a
                    // failure leaves the container unchanged.
                    container.addBannerView(layout)
                    adLoadListener.onAdLoaded(this@AmazonAdapter)
                }

                override fun onAdFailedToLoad(ad: com.amazon.device.ads.Ad, error: AdError?) {
                    Log.w(TAG, "onAdFailedToLoad ${error?.message}")
                    adLoadListener.onAdFailed(this@AmazonAdapter)
                }

                override fun onAdExpanded(ad: com.amazon.device.ads.Ad) {
                    // Do nothing
                }

                override fun onAdCollapsed(ad: com.amazon.device.ads.Ad) {
                    // Do nothing
                }

                override fun onAdDismissed(ad: com.amazon.device.ads.Ad) {
                    // Do nothing
                }
            })
            layout.enableAutoShow()
            layout.centerBannerAd()
            layout.loadAd(targetingOptions)
        }
    }

    companion object {
        private const val TAG = "AmazonAdapter"

        fun getAppKey(): String {
            // Prefers the app key of the "az" settings entry. It falls back to the bundled
            // resource when the entry or its key is null.
            Settings.get.adKey("az")?.also { keys ->
                keys.appKey?.also { return it }
            }
            return Util.getString(R.string.key_amazon)
        }

        fun register() {
            AdRegistration.setAppKey(getAppKey())
        }

        /**
         * Companion values are built once, the first time the companion is used. So the tablet
         * check for adSize runs once, not per banner: tablets get 728x90 and other devices get
         * SIZE_AUTO.
         */
        private val targetingOptions: AdTargetingOptions = AdTargetingOptions().enableGeoLocation(true)

        private val adSize = if (Util.isTablet()) AdSize.SIZE_728x90 else AdSize.SIZE_AUTO
    }
}
