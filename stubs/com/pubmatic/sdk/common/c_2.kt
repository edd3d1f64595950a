// Stand-in for the PubMatic OpenBid SDK (an ad service that can't be had here; member names follow the SDK's obfuscated ones): a banner ad size in dp.
package com.pubmatic.sdk.common

class c_2(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val c = c_2(320, 50)
    }
}
