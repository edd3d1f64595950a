/*
 * Formats ad and screen events as short lines and sends each one to Logcat under the AdAnalytics
 * tag and to Crashlytics' log trail. The three ad events share one format, such as "ad request
 * <type> <name>".
 */
package com.pelrorex.schedules.library.utils

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.name
import com.pelrorex.schedules.library.ads.type

/** Ad and screen events, written to the log and the crash reporter's trail. */
object AdAnalytics {
    private fun log(event: String) {
        Log.i("AdAnalytics", event)
        Crashlytics.log(event)
    }

    fun logRequest(ad: Ad) = log("ad request ${ad.type} ${ad.name}")

    fun logLoaded(ad: Ad) = log("ad loaded ${ad.type} ${ad.name}")

    fun logFailure(ad: Ad) = log("ad failure ${ad.type} ${ad.name}")

    fun trackScreen(name: String) = log("screen $name")
}
