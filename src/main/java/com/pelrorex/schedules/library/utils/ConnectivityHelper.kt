/*
 * Reports the device as connected only when ConnectivityManager has an active network that is
 * connected; a missing active network counts as offline, and NetworkMonitor.isOnline returns the
 * same answer.
 */
package com.pelrorex.schedules.library.utils

import android.content.Context
import android.net.ConnectivityManager
import com.pelrorex.schedules.library.SportsApp

object ConnectivityHelper {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = SportsApp.get.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    object NetworkMonitor {
        fun isOnline() = isConnected()
    }
}
