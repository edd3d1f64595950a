// Stand-in for the PubMatic OpenBid SDK (an ad service that can't be had here; member names follow the SDK's obfuscated ones): the SDK configuration, holding the app's store URL.
package com.pubmatic.sdk.common.models

import java.net.URL

class c_2 {
    var storeUrl: URL? = null

    fun a(storeUrl: URL) {
        this.storeUrl = storeUrl
    }
}
