// Stand-in for the Amazon ads SDK (an ad service that can't be had here): a banner size in dp (-1 width means full width).
package com.amazon.device.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val SIZE_728x90 = AdSize(728, 90)

        @JvmField
        val SIZE_AUTO = AdSize(-1, 50)
    }
}
