package com.pelrorex.schedules.library.ads

/**
 * "banner" or "native" by network type; an empty string for other types.
 */
val Ad.type: String
    get() {
        val music = this.networkType
        return when (music) {
            is Banner -> {
                "banner"
            }
            is Native -> {
                "native"
            }
            else -> {
                ""
            }
        }
    }

/**
 * Network code for Banner or Native types; an empty string otherwise.
 */
val Ad.code: String
    get() {
        val music = this.networkType
        return when (music) {
            is Banner -> {
                music.code
            }
            is Native -> {
                music.code
            }
            else -> {
                ""
            }
        }
    }

/**
 * Network name for Banner or Native types; an empty string otherwise.
 */
val Ad.name: String
    get() {
        val music = this.networkType
        return when (music) {
            is Banner -> {
                music.name
            }
            is Native -> {
                music.name
            }
            else -> {
                ""
            }
        }
    }
