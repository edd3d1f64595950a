// Stand-in for the AdMob SDK (an ad service that can't be had here): native ad settings (only kept, never used).
package com.google.android.gms.ads.formats

import com.google.android.gms.ads.VideoOptions

class NativeAdOptions private constructor(
    private val videoOptions: VideoOptions?,
    private val adChoicesPlacement: Int,
    private val mediaAspectRatio: Int
) {

    class Builder {
        private var videoOptions: VideoOptions? = null
        private var adChoicesPlacement = ADCHOICES_TOP_RIGHT
        private var mediaAspectRatio = NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE

        fun setVideoOptions(o: VideoOptions): Builder = apply { videoOptions = o }

        fun setAdChoicesPlacement(p: Int): Builder = apply { adChoicesPlacement = p }

        fun setMediaAspectRatio(r: Int): Builder = apply { mediaAspectRatio = r }

        fun build(): NativeAdOptions = NativeAdOptions(videoOptions, adChoicesPlacement, mediaAspectRatio)
    }

    companion object {
        const val ADCHOICES_TOP_RIGHT = 1
        const val NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2
    }
}
