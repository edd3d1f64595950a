/*
 * Application subclass that publishes itself through the companion's get, so objects such as
 * Settings, Alarms and the span helpers can reach resources and preferences without being passed a
 * Context. onCreate sets that reference first, then starts the ad adapters and listens for the
 * device date changing. It also holds the main activity, which screens register and clear through
 * the setter.
 */
package com.pelrorex.schedules.library

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.pelrorex.schedules.library.ads.adapters.AdMobAdapter
import com.pelrorex.schedules.library.ads.adapters.AmazonAdapter
import com.pelrorex.schedules.library.ads.adapters.PubMaticAdapter
import com.pelrorex.schedules.library.notification.AppNotification
import com.pelrorex.schedules.library.ui.activities.MainActivity

class SportsApp : Application() {

    /** The main activity while it is created, for snackbars and dialogs. */
    private var sportsActivity: MainActivity? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned before the ad adapters start, so any of them that reads SportsApp.get during
        // setup finds it set.
        get = this
        AdMobAdapter.initialize()
        AmazonAdapter.register()
        PubMaticAdapter.initializeSdk()
        // The day rolling over sends the lists back to today's date key.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppNotification.dateChanged()
            }
        }, IntentFilter(Intent.ACTION_DATE_CHANGED))
    }

    fun getSportsActivity(): MainActivity? = sportsActivity

    fun setSportsActivity(activity: MainActivity?) {
        sportsActivity = activity
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException, and
         * the private setter leaves onCreate as its only writer.
         */
        lateinit var get: SportsApp
            private set
    }
}
