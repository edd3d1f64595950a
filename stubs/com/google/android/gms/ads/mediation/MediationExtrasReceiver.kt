// Stand-in for the AdMob SDK (an ad service that can't be had here): marker type naming who receives network extras.
package com.google.android.gms.ads.mediation

interface MediationExtrasReceiver
