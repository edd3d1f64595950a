// Stand-in for the AdMob SDK (an ad service that can't be had here): callbacks for a banner or native ad request.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
