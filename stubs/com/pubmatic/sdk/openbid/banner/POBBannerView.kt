// Stand-in for the PubMatic OpenBid SDK (an ad service that can't be had here; member names follow the SDK's obfuscated ones): answers a request with a plain placeholder ad.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.pubmatic.sdk.openbid.banner

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.pubmatic.sdk.common.OpenBidSDK
import com.pubmatic.sdk.common.c_2
import com.pubmatic.sdk.common.d_2

class POBBannerView(
    context: Context,
    pubId: String,
    profileId: Int,
    adUnitId: String,
    vararg sizes: c_2
) : FrameLayout(context) {
    private val heightDp = sizes.firstOrNull()?.height ?: 50
    private var listener: h? = null
    private var destroyed = false

    fun setListener(listener: h) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            if (OpenBidSDK.failRequests) {
                listener?.a(this, d_2(1001, "No ads available"))
            } else {
                addPlaceholder()
                listener?.c(this)
            }
        }
    }

    fun destroy() {
        destroyed = true
        removeAllViews()
        listener = null
    }

    private fun addPlaceholder() {
        removeAllViews()
        val label = TextView(context).apply {
            text = "PubMatic ad"
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF6A1B9A.toInt())
            gravity = Gravity.CENTER
        }
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, (heightDp * resources.displayMetrics.density).toInt()))
    }

    /** Banner callbacks: c = ad received, a = request failed. */
    open class h {
        open fun c(adView: POBBannerView) {}

        open fun a(view: POBBannerView, error: d_2) {}
    }
}
