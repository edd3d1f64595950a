/*
 * Derives display strings for an Ad from its networkType, using smart casts so the Banner and
 * Native branches can read their own code and name; any other network type yields an empty string
 * for all three properties.
 */
package com.pelrorex.schedules.library.ads

val Ad.type: String
    get() {
        val network = this.networkType
        // A Banner gives "banner", and a Native gives "native".
        return when (network) {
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

val Ad.code: String
    get() {
        val network = this.networkType
        return when (network) {
            is Banner -> {
                network.code
            }
            is Native -> {
                network.code
            }
            else -> {
                ""
            }
        }
    }

val Ad.name: String
    get() {
        val network = this.networkType
        return when (network) {
            is Banner -> {
                network.name
            }
            is Native -> {
                network.name
            }
            else -> {
                ""
            }
        }
    }
