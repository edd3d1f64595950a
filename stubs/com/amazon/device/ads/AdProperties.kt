// Stand-in for the Amazon ads SDK (an ad service that can't be had here): details of a loaded ad (none are kept).
package com.amazon.device.ads

class AdProperties
