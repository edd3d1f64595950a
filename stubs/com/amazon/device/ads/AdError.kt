// Stand-in for the Amazon ads SDK (an ad service that can't be had here): why a request failed.
package com.amazon.device.ads

class AdError(val code: Int, val message: String)
