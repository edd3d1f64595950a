// Stand-in for the AdMob SDK (an ad service that can't be had here): remembers initialisation and holds the test failure switch.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Set by a test to make every AdMob request report failure. */
    var failRequests: Boolean = false

    private var appId: String? = null

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }
}
