// Stand-in for the Amazon ads SDK (an ad service that can't be had here): answers a request with a plain placeholder ad.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.amazon.device.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdLayout(context: Context, val adSize: AdSize) : FrameLayout(context), Ad {
    private var listener: AdListener? = null
    private var destroyed = false

    fun setListener(listener: AdListener) {
        this.listener = listener
    }

    fun enableAutoShow() {}

    /**
     * Unlike the Amazon SDK, which fetches a real ad over the network, this stub posts a local
     * label, failing only when AdRegistration.failRequests is set.
     */
    fun loadAd(options: AdTargetingOptions): Boolean {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            if (AdRegistration.failRequests) {
                listener?.onAdFailedToLoad(this, AdError(3, "No ad available"))
            } else {
                addPlaceholder()
                listener?.onAdLoaded(this, AdProperties())
            }
        }
        return true
    }

    fun destroy() {
        destroyed = true
        removeAllViews()
        listener = null
    }

    private fun addPlaceholder() {
        removeAllViews()
        val heightDp = adSize.height.takeIf { it > 0 } ?: 50
        val label = TextView(context).apply {
            text = "Amazon ad"
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFFE47911.toInt())
            gravity = Gravity.CENTER
        }
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, (heightDp * resources.displayMetrics.density).toInt()))
    }
}
