// Stand-in for the Amazon ads SDK (an ad service that can't be had here): the ad handed back to listeners.
package com.amazon.device.ads

interface Ad
