// Stand-in for the Amazon ads SDK (an ad service that can't be had here): targeting settings for a request (only kept, never used).
package com.amazon.device.ads

class AdTargetingOptions {
    private var geoLocation = false

    fun enableGeoLocation(enable: Boolean): AdTargetingOptions = apply { geoLocation = enable }
}
