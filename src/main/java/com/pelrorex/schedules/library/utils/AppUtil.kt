/*
 * Sends each reported error both to the Android log and to Crashlytics, and forwards network
 * checks to ConnectivityHelper.
 */
package com.pelrorex.schedules.library.utils

import android.util.Log
import com.crashlytics.android.Crashlytics

object AppUtil {
    fun isNetworkAvailable() = ConnectivityHelper.isConnected()

    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
        Crashlytics.logException(throwable)
    }
}
