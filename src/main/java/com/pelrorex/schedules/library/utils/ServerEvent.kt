/*
 * A JSON event whose name is stored under "e" and whose optional string map is stored under "p".
 */
package com.pelrorex.schedules.library.utils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ServerEvent(@Json(name = "e") val event: String, @Json(name = "p") val properties: MutableMap<String, String>? = null) {
}
