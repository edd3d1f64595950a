/*
 * Displays a backfill banner by loading a web page into a WebView that forms a 50 dp strip at the
 * bottom of the container. loadBanner builds the WebView, picks a WebViewClient by API level,
 * attaches the view and loads the page with league, sport type, app version and locale as query
 * parameters. The client turns page completion into onAdLoaded, and turns main-frame errors or
 * HTTP errors on the ad page into onAdFailed, guarded by a shared failed flag. Navigations started
 * inside the page go to openUrl, which opens them outside the app.
 */
package com.pelrorex.schedules.library.ads.adapters

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.extensions.addBannerView
import com.pelrorex.schedules.library.utils.Dp
import com.pelrorex.schedules.library.utils.Util
import java.net.URLDecoder

/**
 * Shows a backfill banner as a web page inside a WebView. The lifecycle methods pause, resume and
 * release that WebView.
 */
class BackFillAdapter(override val ad: Ad) : BannerAdAdapter {
    private val tag = "BackFillAdapter"
    /**
     * Set by loadBanner only after creation succeeds. The lifecycle methods act on it and do
     * nothing while it is null.
     */
    private var webView: WebView? = null

    override fun onDestroy() {
        webView?.destroy()
    }

    override fun onPause() {
        webView?.onPause()
    }

    override fun onResume() {
        webView?.onResume()
    }

    override fun loadBanner(container: ViewGroup, adLoadListener: AdLoadListener, animAppearance: Boolean) {
        val context = container.context

        // If the WebView cannot be created, the failure is logged and reported, and nothing is
        // added to the container.
        val webView = try {
            WebView(context)
        } catch (throwable: Throwable) {
            Log.e(tag, "requestAndDisplayBannerAd", throwable)
            adLoadListener.onAdFailed(this)
            return
        }
        this.webView = webView

        webView.layoutParams = createLayoutParams(container)

        // On API 21 and up, the request-based callbacks are used and HTTP errors are checked.
        // Older versions use the URL-string overload. A page that failed is not reported as loaded
        // when it finishes.
        var failed = false
        // Only this client reads and sets failed. For example, a main-frame error sets it, so when
        // onPageFinished follows, onAdLoaded is skipped and the listener hears only onAdFailed.
        webView.webViewClient = if (Util.isAtLeastLollipop()) object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (!failed) adLoadListener.onAdLoaded(this@BackFillAdapter)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Errors on subresources are ignored; only a failure of the main document counts.
                if (request?.isForMainFrame == true) {
                    failed = true
                    adLoadListener.onAdFailed(this@BackFillAdapter)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.e(tag, "shouldOverrideUrlLoading: ${request?.url}")
                // Every navigation the page starts is routed to openUrl.
                return openUrl(context, request?.url, adLoadListener)
            }

            @TargetApi(21)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                Log.e(tag, "onReceivedHttpError: ${errorResponse?.statusCode} ${errorResponse?.reasonPhrase} ${request?.url}")
                // An HTTP error fails the ad only when it is on the ad page request itself,
                // matched by its address prefix. Any other HTTP error is only logged.
                if (request?.url?.toString()?.startsWith("https://www.adbackfill.example/ad.php") == true) {
                    failed = true
                    adLoadListener.onAdFailed(this@BackFillAdapter)
                }
            }
        } else object : WebViewClient() {
            /**
             * This branch has no error callbacks, so any finished page, including an error page,
             * is reported as loaded.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                adLoadListener.onAdLoaded(this@BackFillAdapter)
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The legacy overload receives a string, which is URL-decoded as UTF-8 before it
                // is parsed into a Uri.
                return openUrl(context, Uri.parse(URLDecoder.decode(url, "UTF-8")), adLoadListener)
            }
        }

        // The view is attached before loadUrl is called, so the page loads inside the container.
        container.addBannerView(webView)
        // The query carries the lowercased league short name, a fixed st value, the sport type,
        // the app version code and the locale tag.
        webView.loadUrl("https://www.adbackfill.example/ad.php?l=${Sports.league.shortName.toLowerCase()}&st=google&t=${Sports.sportType()}&v=${Util.versionCode}&lo=${Util.localeTag}")
    }

    /**
     * Every intercepted navigation opens externally and returns true, so the WebView stays on the
     * ad page. onAdFailed is reported every time, even when the URI is null or no app opens it.
     */
    private fun openUrl(context: Context, uri: Uri?, adLoadListener: AdLoadListener): Boolean {
        if (uri != null) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                Log.w(tag, "no app opens $uri", e)
            }
        }
        adLoadListener.onAdFailed(this)
        return true
    }

    /**
     * Builds a full-width, bottom-aligned strip that is 50 dp high, converted to pixels by Dp. A
     * LinearLayout container gets LinearLayout params; every other container, FrameLayout or not,
     * gets FrameLayout params.
     */
    private fun createLayoutParams(container: ViewGroup): ViewGroup.MarginLayoutParams {
        if (container is LinearLayout) {
            return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dp.toPxInt(50)).apply {
                gravity = Gravity.BOTTOM
            }
        }
        if (container is FrameLayout) {
            return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Dp.toPxInt(50)).apply {
                gravity = Gravity.BOTTOM
            }
        }
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Dp.toPxInt(50)).apply {
            gravity = Gravity.BOTTOM
        }
    }
}
