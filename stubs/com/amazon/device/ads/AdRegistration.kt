// Stand-in for the Amazon ads SDK (an ad service that can't be had here): remembers the app key and test mode, and holds the test failure switch.
package com.amazon.device.ads

object AdRegistration {
    /** Set by a test to make every Amazon request report failure. */
    var failRequests: Boolean = false

    private var testing = false
    private var appKey: String? = null

    @JvmStatic
    fun enableTesting(enable: Boolean) {
        testing = enable
    }

    @JvmStatic
    fun setAppKey(appKey: String) {
        this.appKey = appKey
    }
}
