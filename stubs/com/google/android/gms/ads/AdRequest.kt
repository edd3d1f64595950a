// Stand-in for the AdMob SDK (an ad service that can't be had here): an ad request carrying keywords and network extras.
@file:Suppress("UNUSED_PARAMETER") // a stand-in ignores what it does not need

package com.google.android.gms.ads

import android.os.Bundle
import com.google.android.gms.ads.mediation.MediationExtrasReceiver

class AdRequest private constructor(val keywords: Set<String>, val extras: Bundle?) {

    class Builder {
        private val keywords = linkedSetOf<String>()
        private var extras: Bundle? = null

        fun addKeyword(keyword: String): Builder = apply { keywords += keyword }

        fun addNetworkExtrasBundle(adapterClass: Class<out MediationExtrasReceiver>, extras: Bundle): Builder =
            apply { this.extras = extras }

        fun build(): AdRequest = AdRequest(keywords.toSet(), extras)
    }
}
