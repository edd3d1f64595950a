// Stand-in for the PubMatic OpenBid SDK (an ad service that can't be had here; member names follow the SDK's obfuscated ones): remembers configuration and log level, and holds the test failure switch.
package com.pubmatic.sdk.common

object OpenBidSDK {
    /** Set by a test to make every PubMatic request report failure. */
    var failRequests: Boolean = false

    private var configuration: com.pubmatic.sdk.common.models.c_2? = null
    private var logLevel = LogLevel.Off

    @JvmStatic
    fun a(configuration: com.pubmatic.sdk.common.models.c_2) {
        this.configuration = configuration
    }

    @JvmStatic
    fun a(level: LogLevel) {
        logLevel = level
    }

    enum class LogLevel { Info, Off }
}
