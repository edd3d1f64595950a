// Stand-in for the AdMob SDK (an ad service that can't be had here): a banner size in dp (-1 / -2 mean full width / auto height).
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val SMART_BANNER = AdSize(-1, -2)
    }
}
