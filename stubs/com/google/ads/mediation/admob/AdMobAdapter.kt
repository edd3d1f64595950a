// Stand-in for the AdMob SDK (an ad service that can't be had here): the AdMob network's adapter, which
// receives the network extras (such as "npa") that a request keys to it.
package com.google.ads.mediation.admob

import com.google.android.gms.ads.mediation.MediationExtrasReceiver

class AdMobAdapter : MediationExtrasReceiver
