// Stand-in for the AdMob SDK (an ad service that can't be had here): video settings for native ads (only kept, never used).
package com.google.android.gms.ads

class VideoOptions private constructor(private val startMuted: Boolean) {

    class Builder {
        private var startMuted = true

        fun setStartMuted(muted: Boolean): Builder = apply { startMuted = muted }

        fun build(): VideoOptions = VideoOptions(startMuted)
    }
}
