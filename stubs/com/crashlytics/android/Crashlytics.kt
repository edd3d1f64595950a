// Stand-in for the Crashlytics SDK (a crash-report service that can't be had here): writes messages and exceptions to the Android log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "logException", throwable)
    }
}
