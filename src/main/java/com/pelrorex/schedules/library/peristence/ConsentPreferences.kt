package com.pelrorex.schedules.library.peristence

import android.content.Context
import com.pelrorex.schedules.library.SportsApp

object ConsentPreferences {
    /** True once the user has declined personalised ads. */
    fun useNonPersonalizedAds() = SportsApp.get.getSharedPreferences("consent", Context.MODE_PRIVATE)
        .getBoolean("non_personalized_ads", false)
}
