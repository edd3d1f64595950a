/*
 * Checks app helpers under Robolectric, one test per area. snackTexts walks a view tree to collect
 * what snackbars show. This lets the snackbar test follow NotificationMgr through blank, plain and
 * resource messages, a Dismiss click, and a message sent after the activity is destroyed. The
 * ServerEvent test reads and writes JSON with Moshi. The last test covers time zone choice,
 * feedback and link intents, installer checks, bitmaps, and the number and date formatting
 * extensions.
 */
package com.pelrorex.schedules.library

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.ordinal
import com.pelrorex.schedules.library.extensions.overtimeLabel
import com.pelrorex.schedules.library.extensions.overtimeShort
import com.pelrorex.schedules.library.extensions.toFloatOrNullScrubbed
import com.pelrorex.schedules.library.extensions.todayTomorrowYesterday
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.ui.activities.MainActivity
import com.pelrorex.schedules.library.utils.NotificationMgr
import com.pelrorex.schedules.library.utils.ServerEvent
import com.pelrorex.schedules.library.utils.Util
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that become due, such as
     * snackbar show and hide animations.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search for every view with the snackbar_text id, so several stacked snackbars
     * would all be listed.
     */
    private fun snackTexts(v: View): List<String> = when {
        v.id == R.id.snackbar_text -> listOf((v as TextView).text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { snackTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun job15_snackbarsOnMainActivity() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val layout = controller.get().coordinatorLayout
        // A message of only spaces is refused and shows nothing.
        assertFalse(NotificationMgr.showSnackBar("  "))
        idle(500)
        assertEquals(emptyList<String>(), snackTexts(layout))

        assertTrue(NotificationMgr.showSnackBar("Saved"))
        idle(500)
        assertEquals(listOf("Saved"), snackTexts(layout))

        // The resource text, "No games scheduled", comes with a Dismiss action that removes the
        // snackbar when clicked.
        assertTrue(NotificationMgr.showResource(R.string.game_list_empty))
        idle(1000)
        assertEquals(listOf("No games scheduled"), snackTexts(layout))
        val action = layout.findViewById<TextView>(R.id.snackbar_action)!!
        assertEquals("Dismiss", action.text.toString())
        action.performClick()
        idle(1000)
        assertEquals(emptyList<String>(), snackTexts(layout))

        controller.pause().stop().destroy()
        // Once MainActivity is destroyed, even a plain message is refused.
        assertFalse(NotificationMgr.showSnackBar("Saved"))
    }

    @Test
    fun job16_serverEventThroughMoshi() {
        val adapter = Moshi.Builder().build().adapter(ServerEvent::class.java)
        // The wire keys are "e" for event and "p" for properties.
        val json = """{"e":"open","p":{"k":"v"}}"""
        val event = adapter.fromJson(json)!!
        assertEquals("open", event.event)
        assertEquals(mapOf("k" to "v"), event.properties)
        // Writing gives the same compact JSON back, with event before properties.
        assertEquals(json, adapter.toJson(ServerEvent("open", mutableMapOf("k" to "v"))))
        // A null properties map is left out of the output rather than written as null.
        assertEquals("""{"e":"close"}""", adapter.toJson(ServerEvent("close")))

        // Unknown keys, nested ones included, are skipped, and a missing "p" reads as null.
        val skipped = adapter.fromJson("""{"x":1,"e":"tap","y":{"z":[1,2]}}""")!!
        assertEquals("tap", skipped.event)
        assertNull(skipped.properties)
        // Reading without "e" throws JsonDataException; the AssertionError fires only if the read
        // returns instead.
        try {
            adapter.fromJson("""{"p":{"k":"v"}}""")
            throw AssertionError("missing \"e\" was accepted")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun job17_utilCalls() {
        val app = SportsApp.get
        // The JVM and Joda default zones are saved so the finally block can restore them, since
        // later tests share these process-wide defaults.
        val device = TimeZone.getDefault()
        val joda = DateTimeZone.getDefault()
        try {
            // The device zone (Berlin) and the setting (Chicago) differ so they can be told apart:
            // an explicit zone id wins, and "auto" falls back to the device zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
            TestSchedule.prefs("settings").edit().putString("time_zone", "America/Chicago").commit()
            Util.resetTimeZone()
            assertEquals(DateTimeZone.forID("America/Chicago"), Util.dateTimeZone)
            TestSchedule.prefs("settings").edit().putString("time_zone", "auto").commit()
            Util.resetTimeZone()
            assertEquals(DateTimeZone.forID("Europe/Berlin"), Util.dateTimeZone)
        } finally {
            TimeZone.setDefault(device)
            DateTimeZone.setDefault(joda)
            // Runs again after both defaults are restored, so Util does not carry the Berlin or
            // Chicago zone into later tests.
            Util.resetTimeZone()
        }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Util.sendFeedback(activity)
        // sendFeedback starts a chooser that wraps an email intent, whose subject mentions NFL and
        // holds the debug id in parentheses.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@schedules.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val subject = email.getStringExtra(Intent.EXTRA_SUBJECT)!!
        assertTrue(subject, subject.contains("NFL") && subject.contains("(${Settings.get.debugId})"))

        val pm = app.packageManager // Robolectric's shadow keeps the installer
        // The Play Store installer package gives true, and a sideloader's package gives false.
        pm.setInstallerPackageName(app.packageName, "com.android.vending")
        assertTrue(Util.isInstalledFromPlayStore())
        pm.setInstallerPackageName(app.packageName, "com.example.sideloader")
        assertFalse(Util.isInstalledFromPlayStore())

        // Each link helper must start an ACTION_VIEW intent for its own URL, checked the same way
        // for both.
        for ((open, url) in listOf(Util::openTerms to "https://www.league.example/terms", Util::openPrivacy to "https://www.league.example/privacy")) {
            open(activity)
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        }

        // The drawable's set size of 30 by 20 is what the bitmap takes on.
        val shape = GradientDrawable().apply { setSize(30, 20) }
        Util.drawableToBitmap(shape).let { assertEquals(30 to 20, it.width to it.height) }
        val exactly = { px: Int -> MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY) }
        // Exact 40 by 25 specs fix the plain View's measured size, which the bitmap then matches.
        Util.measureToBitmap(View(app), exactly(40), exactly(25)).let { assertEquals(40 to 25, it.width to it.height) }
        assertNotNull(Util.getAlarmIcon(activity, true))
        assertNotNull(Util.getAlarmIcon(activity, false))

        // 11, 12, 13 and 112 end in "th" whatever their last digit, while 22 and 101 take "nd" and
        // "st".
        assertEquals(listOf("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "22nd", "101st", "112th"),
            listOf(1, 2, 3, 4, 11, 12, 13, 22, 101, 112).map { it.ordinal() })
        assertEquals(4, Sports.regulationPeriods)
        // With four regulation periods, 2 and 4 stay ordinals, 5 is "OT" and 7 is "OT3", the third
        // overtime; the long labels give "Overtime" for 5 and "2 Overtime" for 6.
        assertEquals(listOf("2nd", "4th", "OT", "OT3"), listOf(2, 4, 5, 7).map { it.overtimeShort() })
        assertEquals(listOf("3rd Quarter", "Overtime", "2 Overtime"), listOf(3, 5, 6).map { it.overtimeLabel() })
        // The comma and percent sign are dropped and a colon acts as the decimal point, so "3:45"
        // reads as 3.45, while text with no number gives null.
        assertEquals(listOf(1234.5f, 3.45f, 7f, null), listOf("1,234.5%", "3:45", "7", "n/a").map { it.toFloatOrNullScrubbed() })

        val today = LocalDate.now()
        // Only the three nearest days get a word; two days ahead gives null.
        assertEquals(listOf("Today", "Tomorrow", "Yesterday", null),
            listOf(today, today.plusDays(1), today.minusDays(1), today.plusDays(2)).map { it.todayTomorrowYesterday() })
    }
}
