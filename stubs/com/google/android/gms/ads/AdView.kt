// Stand-in for the AdMob SDK (an ad service that can't be had here): answers a request with a plain placeholder ad.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null
    private var destroyed = false

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            if (MobileAds.failRequests) {
                adListener?.onAdFailedToLoad(3)
            } else {
                addPlaceholder()
                adListener?.onAdLoaded()
            }
        }
    }

    fun destroy() {
        destroyed = true
        removeAllViews()
        adListener = null
    }

    fun pause() {}

    fun resume() {}

    private fun addPlaceholder() {
        removeAllViews()
        val heightDp = adSize?.height?.takeIf { it > 0 } ?: 50
        val label = TextView(context).apply {
            text = "AdMob ad"
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF1A73E8.toInt())
            gravity = Gravity.CENTER
        }
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, (heightDp * resources.displayMetrics.density).toInt()))
    }
}
