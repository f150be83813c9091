// Stand-in for the Google Mobile Ads SDK's rewarded ads (see ../Ads.kt).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdFill
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val type: String, val amount: Int)

class RewardedAd private constructor() {

    /** Nothing is drawn; the reward is reported afterwards, on the main thread. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // Always reports a fixed reward of 1 "reward", while the SDK reports the ad unit's
        // configured reward once it is earned.
        Handler(Looper.getMainLooper()).post { listener.onUserEarnedReward(RewardItem("reward", 1)) }
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            AdFill.answer(adUnitId, AdFill.rewarded, { callback.onAdLoaded(RewardedAd()) }, { callback.onAdFailedToLoad(it) })
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
