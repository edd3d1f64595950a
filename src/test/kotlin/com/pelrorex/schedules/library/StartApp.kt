/*
 * Runs MainActivity once on a 360 by 640 dp mdpi screen with native graphics and takes its inputs
 * from system properties: schedule.data names the file to serve, filters gives game_filters as a
 * comma-separated list, and screenshot names the PNG to write. The printed report is read from the
 * activity's views once the list has rows.
 */
package com.pelrorex.schedules.library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.ui.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: serves the data file from the stand-in schedule server, starts the
 * launcher activity, prints what the screen shows and writes a screenshot. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = TestSchedule.serve(File(System.getProperty("schedule.data", "examples/schedule.json")))
        // For example filters=division:12,division:21 stores a set of two filters.
        System.getProperty("filters")?.let { TestSchedule.prefs("filters").edit().putStringSet("game_filters", it.split(",").toSet()).commit() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.gameList)!!
        TestSchedule.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A failed screenshot is only printed, so the text report below still runs.
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument of 100 has no effect.
            File(System.getProperty("screenshot", "target/screen.png")).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: " + System.getProperty("screenshot", "target/screen.png"))
        } catch (e: Throwable) {
            println("No screenshot here: $e")
        }
        // A subtitle line is joined with " / ", so a filtered title prints as Week 2 / NFC East,
        // AFC East.
        println("Title: " + activity.findViewById<TextView>(R.id.toolbarTitle)!!.text.toString().replace("\n", " / "))
        val empty = activity.findViewById<TextView>(R.id.emptyView)!!
        if (empty.isShown) println("Empty: ${empty.text}")
        println("First row shown: " + (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        TestSchedule.rows(list, detail = true).forEach { println("  $it") }
        server.stop(0)
    }
}
