// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which the
// registry doesn't serve with resolvable dependencies. Only the members the app calls. No ad is
// served: every load answers "no fill" later on the main thread, unless a test sets AdFill.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/** Stand-in only: what loads answer. Loads fail with no fill unless a test's own call sets these. */
object AdFill {
    var interstitial = false
    var rewarded = false
    var nativeAd: NativeAd? = null
    var showFails = false

    internal fun answer(adUnitId: String, filled: Boolean, onLoaded: () -> Unit, onFailed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (filled && adUnitId.isNotEmpty()) onLoaded() else onFailed(LoadAdError(3, "No fill."))
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

/**
 * Has only the failure callback, while the SDK's AdListener also has onAdLoaded, onAdOpened,
 * onAdClicked and others.
 */
open class AdListener {
    open fun onAdFailedToLoad(e: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

/** A banner slot; no ad is served, so it stays empty. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null

    fun loadAd(request: AdRequest) {}
    fun destroy() {}
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        val ad = AdFill.nativeAd
        AdFill.answer(adUnitId, ad != null, { onLoaded?.onNativeAdLoaded(ad!!) }, { listener?.onAdFailedToLoad(it) })
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null

        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        /**
         * Drops the options, which the SDK's builder applies to the native ads it loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adUnitId, onLoaded, listener)
    }
}
