package com.pelrorex.schedules.library.model

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.utils.AlphaUtil
import java.util.UUID

/**
 * The user's and the server's settings, in SharedPreferences "settings"; defaults in resources.
 */
class Settings private constructor() {

    class Theme(val color: Int, val dark: Boolean) {
        /** The theme colour at [percent] opacity. */
        fun colorWithAlpha(percent: Int) = ColorUtils.setAlphaComponent(color, AlphaUtil.percentToAlpha(percent))
    }

    /** Ad network keys that the server sent for one network code; null where it sent none. */
    class AdKeys(val appKey: String?, val bannerKey: String?, val nativeKey: String?, val bannerAltKey: String?)

    private val context: Context get() = SportsApp.get
    private val prefs: SharedPreferences get() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    private fun flag(key: String, default: Int) = prefs.getBoolean(key, context.resources.getBoolean(default))

    val showLongTeamNames get() = flag("show_long_team_names", R.bool.default_show_long_team_names)
    val showLogos get() = flag("show_logos", R.bool.default_show_logos)
    val showHiddenFeatures get() = flag("show_hidden_features", R.bool.default_show_hidden_features)
    val showTvInGameList get() = flag("show_tv", R.bool.default_show_tv)
    val showRadioInGameList get() = flag("show_radio", R.bool.default_show_radio)
    val hideScores get() = flag("hide_scores", R.bool.default_hide_scores)

    val theme: Theme
        get() {
            val dark = prefs.getString("theme", context.getString(R.string.default_theme)) == "dark"
            return Theme(ContextCompat.getColor(context, if (dark) R.color.theme_dark else R.color.theme_light), dark)
        }

    /** "auto" for the device's zone, or a zone id such as "America/Chicago". */
    val timeZone: String get() = prefs.getString("time_zone", context.getString(R.string.default_time_zone))!!

    /** The schedule server's address. */
    val scheduleUrl: String get() = prefs.getString("schedule_url", context.getString(R.string.default_schedule_url))!!

    /** Ad networks in rotation order, such as "native:am" or "banner:az". */
    val adRotation: List<String>
        get() = prefs.getString("ad_rotation", null)?.split(",")
            ?: context.resources.getStringArray(R.array.default_ad_rotation).toList()

    val debugId: String
        get() = prefs.getString("debug_id", null)
            ?: UUID.randomUUID().toString().substring(0, 8).also { prefs.edit().putString("debug_id", it).apply() }

    fun adKey(code: String): AdKeys? {
        val keys = AdKeys(
            prefs.getString("ad_${code}_app", null), prefs.getString("ad_${code}_banner", null),
            prefs.getString("ad_${code}_native", null), prefs.getString("ad_${code}_banner_alt", null)
        )
        return if (keys.appKey == null && keys.bannerKey == null && keys.nativeKey == null && keys.bannerAltKey == null) null else keys
    }

    companion object {
        val get = Settings()
    }
}
