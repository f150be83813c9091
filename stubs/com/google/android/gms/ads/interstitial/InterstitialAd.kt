// Stand-in for the Google Mobile Ads SDK's interstitial ads (see ../Ads.kt).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdFill
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Nothing is drawn; the ad reports its dismissal, or a failure a test asked for, afterwards on the main thread. */
    fun show(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            if (AdFill.showFails) fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "Ad expired."))
            else fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        /**
         * Ignores the context and request, which the SDK uses to fetch an ad. The outcome depends
         * only on AdFill.interstitial and a non-empty unit id.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            AdFill.answer(adUnitId, AdFill.interstitial, { callback.onAdLoaded(InterstitialAd()) }, { callback.onAdFailedToLoad(it) })
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
