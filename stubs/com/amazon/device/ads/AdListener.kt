// Stand-in for the Amazon ads SDK (an ad service that can't be had here): callbacks for a banner request.
package com.amazon.device.ads

interface AdListener {
    fun onAdLoaded(ad: Ad, adProperties: AdProperties)

    fun onAdFailedToLoad(ad: Ad, error: AdError?)

    fun onAdExpanded(ad: Ad)

    fun onAdCollapsed(ad: Ad)

    fun onAdDismissed(ad: Ad)
}
