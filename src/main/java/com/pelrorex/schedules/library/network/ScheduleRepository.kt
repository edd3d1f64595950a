/*
 * Downloads the schedule document from Settings' scheduleUrl on the IO dispatcher and parses it
 * with Moshi into a ScheduleResponse. Any non-200 answer, or a body that parses to null, ends in
 * an IOException. The connection is disconnected in every case.
 */
package com.pelrorex.schedules.library.network

import com.pelrorex.schedules.library.model.ScheduleResponse
import com.pelrorex.schedules.library.model.Settings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ScheduleRepository {

    /**
     * Built once. KotlinJsonAdapterFactory lets constructor defaults fill fields that are absent
     * from the JSON.
     */
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ScheduleResponse::class.java)

    /** GETs the schedule document from the schedule server. */
    suspend fun fetchGames(): ScheduleResponse = withContext(Dispatchers.IO) {
        val connection = URL(Settings.get.scheduleUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("schedule server answered ${connection.responseCode}")
            }
            connection.inputStream.bufferedReader().use { adapter.fromJson(it.readText()) }
                ?: throw IOException("empty schedule")
        } finally {
            connection.disconnect()
        }
    }
}
