package com.pelrorex.schedules.library.ads

import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.ads.adapters.AdMobAdapter
import com.pelrorex.schedules.library.ads.adapters.AmazonAdapter
import com.pelrorex.schedules.library.ads.adapters.BackFillAdapter
import com.pelrorex.schedules.library.ads.adapters.PubMaticAdapter
import com.pelrorex.schedules.library.model.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The rotation of ad networks, in the order that Settings gives ("native:am", "banner:az", ...).
 * Each request takes the next network; a network that failed is skipped until an ad is shown.
 */
object AdController {

    private var next = 0
    private val dismissed = mutableSetOf<AdNetwork>()

    private fun rotation(): List<Ad> = Settings.get.adRotation.mapNotNull { entry ->
        val code = entry.substringAfter(':').trim()
        val networks: Array<out AdNetwork> = if (entry.startsWith("native")) Native.values() else Banner.values()
        networks.firstOrNull { it.code == code }?.let { Ad(it) }
    }

    /** The next ad of the rotation that was not dismissed, or null when none is left. */
    fun nextNativeAd(): RotationAd? {
        val ads = rotation()
        for (i in ads.indices) {
            val position = (next + i) % ads.size
            val ad = ads[position]
            if (ad.networkType in dismissed) continue
            val rotationAd = when (ad.networkType) {
                Native.AdMob -> NativeAd(ad, AdMobAdapter(ad), Native.AdMob)
                Banner.AdMob -> BannerAd(ad, AdMobAdapter(ad), Banner.AdMob)
                Banner.Amazon -> BannerAd(ad, AmazonAdapter(ad), Banner.Amazon)
                Banner.PubMatic -> BannerAd(ad, PubMaticAdapter(ad), Banner.PubMatic)
                Banner.BackFill -> BannerAd(ad, BackFillAdapter(ad), Banner.BackFill)
                // This app has no adapter for Facebook's native ads.
                else -> null
            } ?: continue
            next = position + 1
            return rotationAd
        }
        return null
    }

    /** Runs [task] on the main thread once an ad's load time is up, unless the job is cancelled first. */
    fun scheduleAdTask(task: () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
        delay(SportsApp.get.resources.getInteger(R.integer.ad_load_timeout_ms).toLong())
        task()
    }

    /** An ad was shown: the next cycle offers every network again. */
    fun recordImpression(ad: Ad) {
        dismissed.clear()
    }

    /** Takes the ad's network out of this cycle. */
    fun dismissAd(ad: Ad) {
        dismissed.add(ad.networkType)
    }

    fun buildKeywords(): List<String> = listOf(Sports.league.shortName, Sports.sportType())

    /** How many native ads one request brings. */
    fun getCycleLength(): Int = SportsApp.get.resources.getInteger(R.integer.ad_cycle_length)

    /** The ad for the [position]-th ad row, going round the loaded ads. */
    fun <T> pickRotatingAd(position: Int, ads: List<T>): T? = if (ads.isEmpty()) null else ads[position % ads.size]
}
