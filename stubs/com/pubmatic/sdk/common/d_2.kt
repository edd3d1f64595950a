// Stand-in for the PubMatic OpenBid SDK (an ad service that can't be had here; member names follow the SDK's obfuscated ones): why a request failed.
package com.pubmatic.sdk.common

class d_2(val code: Int, val message: String) {
    override fun toString(): String = "d_2(code=$code, message=$message)"
}
