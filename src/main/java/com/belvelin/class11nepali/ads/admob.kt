/*
 * One shared object keeps the loaded ads and the screen flags between fragments. isonline judges
 * reachability by opening a single TCP connection to probeHost:probePort with a 1500 ms connect
 * timeout.
 */
package com.belvelin.class11nepali.ads

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Ad state shared by the screens, and the connectivity check that gates every ad load.
 */
object admob {
    var intAdReward: InterstitialAd? = null
    var nativeAdHolder1: NativeAd? = null
    var nativeAdHolder2: NativeAd? = null
    var isHomeDestroyed = false
    var isContentDestroyed = false
    var wasFullscreenBeforePause = false

    /** Where isonline() probes; runs and tests point these at this machine. */
    var probeHost = "www.google.com"
    var probePort = 80

    /** Blocking: call it off the main thread. True when a TCP connection to the probe opens. */
    fun isonline(): Boolean {
        return try {
            // use closes the socket whether connect succeeds or throws.
            Socket().use { it.connect(InetSocketAddress(probeHost, probePort), 1500) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
