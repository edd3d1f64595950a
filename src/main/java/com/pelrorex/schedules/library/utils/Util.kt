package com.pelrorex.schedules.library.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.ConfigurationCompat
import com.crashlytics.android.Crashlytics
import com.football.nfl.scores.news.schedules.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.model.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTimeZone
import java.io.File
import java.util.Locale
import java.util.TimeZone

object Util {

    /**
     * These flags are read once, when the object is first used, and stay fixed for the process.
     */
    private val debuggable = (SportsApp.get.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    private val atLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    private val atLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    private val atLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    private var cachedZone: DateTimeZone? = null
    private var playServicesChecked: Boolean = false

    val locale: Locale
        get() {
            val resources = SportsApp.get.resources
            // Uses the first configured locale, or en_US when the list is empty.
            return ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale(
                "en",
                "US"
            )
        }

    /**
     * Gets the text for the app's default locale
     *
     * @return the text of the app's default locale
     */
    val localeTag: String
        get() = locale.toString()

    fun getString(res: Int): String {
        return SportsApp.get.getString(res)
    }

    /**
     * Sends a feedback email
     *
     * @param activity Calling activity
     */
    fun sendFeedback(activity: Activity) {
        // Example subject: "Feedback for <display name> Scores v8.5.2 (<debug id>) nfl". The
        // version here is fixed text, not versionName.
        val subject = "Feedback for " + Sports.displayName() + " Scores v8.5.2 (" + Settings.get.debugId + ") nfl"
        sendEmail(activity, "Send Feedback", getString(R.string.support_email), subject)
        Crashlytics.logException(RuntimeException())
    }

    /**
     * Checks if the app was installed from the Google Play Store
     *
     * @return True if installed from the play store, false otherwise
     */
    fun isInstalledFromPlayStore(): Boolean {
        try {
            // The installer is null for side-loaded installs. Any lookup error also counts as not
            // installed from the store.
            val installer = SportsApp.get.packageManager
                .getInstallerPackageName(SportsApp.get.packageName)
            return if (installer != null) {
                listOf("com.android.vending", "com.google.android.feedback").contains(installer)
            } else false
        } catch (ex: Exception) {
            Log.w("KUtil", "installedFromGooglePlay", ex)
            return false
        }
    }

    /**
     * Gets the correct datetime zone
     *
     * @return joda time zone
     */
    val dateTimeZone: DateTimeZone
        get() {

            // Cached until resetTimeZone, so code that changes the time zone setting must reset
            // the cache first.
            val cached = cachedZone
            if (cached != null) {
                return cached
            }

            val zone = Settings.get.timeZone

            // "auto" means the device zone. Any other value must be an ID Joda knows, or forID
            // throws.
            val dateTimeZone = if (zone != "auto") {
                DateTimeZone.forID(zone)
            } else {
                defaultTimeZone()
            }
            cachedZone = dateTimeZone

            // Also sets Joda's process-wide default, which defaultTimeZone falls back to. After a
            // reset, "auto" can therefore resolve to the previously chosen zone when Joda doesn't
            // know the device zone.
            DateTimeZone.setDefault(cachedZone)

            return dateTimeZone
        }

    /**
     * Gets the app version code. This is an incrementing number for each new app version.
     *
     * @return Current version code
     */
    val versionCode: Int
        get() {
            // Stays 0 when the package info can't be found.
            var versionCode = 0
            try {
                versionCode = SportsApp.get.packageManager
                    .getPackageInfo(SportsApp.get.packageName, 0).versionCode
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

            return versionCode
        }

    /**
     * Current app version name
     *
     * @return String with version name
     */
    val versionName: String
        get() {
            try {
                return SportsApp.get.packageManager
                    .getPackageInfo(SportsApp.get.packageName, 0).versionName
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

            // Empty string when the package info can't be found.
            return ""
        }

    /**
     * Checks if running a debug build or not.
     */
    fun isDebuggable(): Boolean {
        return debuggable
    }

    fun isAtLeastKitKat(): Boolean {
        return atLeastKitKat
    }

    fun isAtLeastLollipop(): Boolean {
        return atLeastLollipop
    }

    fun isAtLeastOreo(): Boolean {
        return atLeastOreo
    }

    fun isSpanishOrPortuguese(): Boolean {
        return "es" == locale.language || "pt" == locale.language
    }

    fun isTablet(): Boolean {
        // The large and xlarge screen size classes.
        return (SportsApp.get.resources
            .configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun resetTimeZone() {
        cachedZone = null
    }

    /**
     * Runs a runnable in the UI thread
     *
     * @param activity activity to run on the UI thread
     * @param r runnable to run on the UI thread
     */
    fun runOnUiThread(activity: Activity?, r: Runnable) {
        // Silently skipped when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread(r)
        }
    }

    /**
     * Waits off the main thread, then hands off to runOnUiThread, so the finishing check happens
     * after the delay. Returns null when there is no activity. The Job is not tied to any
     * lifecycle, so callers must cancel it themselves.
     */
    fun runOnUi(activity: Activity?, r: Runnable, delayMs: Int): Job? {

        var job: Job? = null

        if (activity != null) {
            job = CoroutineScope(Dispatchers.Default).launch {
                delay(delayMs.toLong())
                runOnUiThread(activity, r)
            }
        }

        return job
    }

    /**
     * Opens up a new email form with HTML supported text passed in
     *
     * @param activity     activity
     * @param chooserTitle for email chooser dialog
     * @param to           who the email should be directed to
     * @param subject      subject of the email
     * @param body         body of the email
     * @param attachment   to add to email (can be null)
     * @return true for success or false for error
     */
    fun sendEmail(
        activity: Activity, chooserTitle: String, to: String? = null, subject: String? = null, body: String? = null,
        attachment: File? = null
    ): Boolean {
        val email = Intent(Intent.ACTION_SEND)
        // This MIME type keeps the chooser to email apps.
        email.type = "message/rfc822"
        email.putExtra(Intent.EXTRA_SUBJECT, subject)

        if (to != null) {
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        }

        if (body != null) {
            // The body is parsed as HTML, so markup is rendered rather than sent as literal text.
            email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body))
        }

        if (attachment != null) {
            email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment))
        }

        email.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

        // When no app can handle the intent, a short toast is shown and false is returned.
        return try {
            activity.startActivity(Intent.createChooser(email, chooserTitle))
            true
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show()
            false
        }

    }

    fun defaultTimeZone(): DateTimeZone {

        // first try the device's time zone, but only if joda knows about it
        try {
            // The device zone is used only when Joda lists its ID, because forID would throw
            // otherwise.
            val joda = DateTimeZone.getAvailableIDs()
            val device = TimeZone.getDefault().id
            if (joda.contains(device)) {
                return DateTimeZone.forID(TimeZone.getDefault().id)
            }
        } catch (e: Exception) {
            Log.e("KUtil", "defaultTimeZone")
        }

        // otherwise fall back to joda's default, or a fixed zone if that fails too
        return try {
            // The fixed zone is the last resort, used only when Joda can't give a default.
            DateTimeZone.getDefault()
        } catch (e: Exception) {
            Log.e("KUtil", "defaultTimeZone")
            DateTimeZone.forID("America/New_York")
        }
    }

    /**
     * Opens up the URL to view the terms
     *
     * @param ctx Calling context
     */
    fun openTerms(ctx: Context?) {
        if (ctx != null) {
            ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.league.example/terms")
                )
            )
        }
    }

    fun pickByThemeVariant(valueDark: Int, valueLight: Int): Int {
        return if (Sports.isDarkTheme()) valueDark else valueLight
    }

    fun measureToBitmap(view: View, widthSpec: Int, heightSpec: Int): Bitmap {

        // Measuring must come first because the bitmap takes the measured size. A zero width or
        // height makes createBitmap throw.
        view.measure(widthSpec, heightSpec)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // Laid out at the origin so that draw renders into the bitmap's top left corner.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)

        return bitmap
    }

    fun getAlarmIcon(ctx: Context, isSet: Boolean): Drawable? {
        return AppCompatResources.getDrawable(
            ctx, if (isSet) R.drawable.alarm_on else if (Sports.isDarkTheme()) R.drawable.alarm_dark else R.drawable.alarm_light
        )
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {

        // Drawables without an intrinsic size report -1, which makes createBitmap throw.
        val bitmap =
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    fun checkPlayServices(activity: Activity) {

        // Runs once per process. The flag is set even if the user declines or the fix fails.
        if (!playServicesChecked) {
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(SportsApp.get) != ConnectionResult.SUCCESS
            ) {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
            }
            playServicesChecked = true
        }
    }

    /**
     * Opens up the URL to view the Privacy Policy
     *
     * @param ctx Calling context
     */
    fun openPrivacy(ctx: Context?) {
        if (ctx != null) {
            ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.league.example/privacy")
                )
            )
        }
    }

    /**
     * Picks a resource based on the themes variant
     *
     * @param valueDark  value for dark theme
     * @param valueLight value for light theme
     * @return int with the correct value
     */
    fun pickByTheme(valueDark: Int, valueLight: Int): Int {
        return if (Sports.isDarkTheme()) valueDark else valueLight
    }

    /**
     * Google Play Url of this app
     *
     * @return string used to launch google play
     */
    fun getPlayStoreUrl(): String? {
        return "https://play.google.com/store/apps/details?id=com.pelrorex.schedules.football.nfl"
    }
}
