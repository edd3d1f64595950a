/*
 * Wraps the PubMatic banner SDK behind BannerAdAdapter. initializeSdk in the companion configures
 * the SDK with the store URL and a log level. loadBanner builds a new POBBannerView for each
 * request, stores it in bannerView and reports the outcome to the AdLoadListener. When an ad
 * arrives, the banner is handed to the container before onAdLoaded is called; when it fails, only
 * onAdFailed is called. The banner ids come from the Settings ad key "pm" and fall back to string
 * resources.
 */
package com.pelrorex.schedules.library.ads.adapters

import android.util.Log
import android.view.ViewGroup
import com.football.nfl.scores.news.schedules.R
import com.pubmatic.sdk.common.OpenBidSDK
import com.pubmatic.sdk.common.c_2
import com.pubmatic.sdk.common.d_2
import com.pubmatic.sdk.openbid.banner.POBBannerView
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.extensions.addBannerView
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.utils.Util
import java.net.MalformedURLException
import java.net.URL

class PubMaticAdapter(override val ad: Ad) : BannerAdAdapter {

    /**
     * Only the latest banner is kept, and onDestroy acts on this one.
     */
    private var bannerView: POBBannerView? = null

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onDestroy() {
        // Errors thrown by the SDK's destroy are logged, not rethrown, so the caller's teardown
        // goes on.
        try {
            bannerView?.destroy()
        } catch (t: Throwable) {
            Log.e("PubMaticAdapter", "onDestroy", t)
        }
    }

    override fun loadBanner(container: ViewGroup, adLoadListener: AdLoadListener, animAppearance: Boolean) {

        // Below Lollipop no banner is created, and the listener hears of failure at once.
        if (!Util.isAtLeastLollipop()) {
            adLoadListener.onAdFailed(this)
            return
        }

        val context = container.context

        val banner = POBBannerView(context, appKey, profileId, adUnitId, c_2.c)
        banner.setListener(
            object : POBBannerView.h() {
                override fun c(adView: POBBannerView) {

                    super.c(adView)

                    Log.i("PubMaticAdapter", "onAdReceived")

                    // addBannerView posts the swap to the main dispatcher, so onAdLoaded can run
                    // before the view is actually attached.
                    container.addBannerView(banner)
                    adLoadListener.onAdLoaded(this@PubMaticAdapter)
                }

                override fun a(view: POBBannerView, error: d_2) {

                    super.a(view, error)

                    Log.w("PubMaticAdapter", "onAdFailed $error")
                    adLoadListener.onAdFailed(this@PubMaticAdapter)
                }
            }
        )
        // Stored before loadAd, so onDestroy can reach a banner that is still loading.
        bannerView = banner

        banner.loadAd()
    }

    companion object {

        fun initializeSdk() {

            if (!Util.isAtLeastLollipop())
                return

            val configuration = com.pubmatic.sdk.common.models.c_2()

            try {
                // A malformed store URL is only printed, and the configuration is still passed on
                // without it.
                configuration.a(URL(Util.getPlayStoreUrl()))
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

            OpenBidSDK.a(configuration)

            OpenBidSDK.a(
                when {
                    // Debuggable builds log at Info level; all others turn SDK logging off.
                    Util.isDebuggable() -> OpenBidSDK.LogLevel.Info
                    else -> OpenBidSDK.LogLevel.Off
                },
            )
        }

        /**
         * These ids are read once, when the class is loaded, so later Settings changes don't reach
         * them.
         */
        private val appKey: String = Settings.get.adKey("pm")?.appKey ?: Util.getString(R.string.key_pubmatic_id)
        /**
         * Falls back from the remote alternate key to the resource, then to 0 if neither parses as
         * an integer; for example "abc" remotely and "123" in resources gives 123.
         */
        private val profileId: Int = Settings.get.adKey("pm")?.bannerAltKey?.toIntOrNull() ?: Util.getString(R.string.key_pubmatic_profile_id).toIntOrNull() ?: 0
        private val adUnitId: String = Settings.get.adKey("pm")?.bannerKey ?: Util.getString(R.string.key_pubmatic_ad_unit_id)
    }
}
