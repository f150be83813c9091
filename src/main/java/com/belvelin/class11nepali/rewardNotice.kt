/*
 * Runs a non-cancelable dialog that lets the user watch an ad to unlock premium content. A tap
 * checks connectivity on an IO coroutine, then loads a rewarded ad on Main, or an interstitial ad
 * if the last rewarded load failed. When the reward is earned or the interstitial is dismissed,
 * the unlock time is saved, a congratulations dialog appears, and RewardFragment replaces the
 * host's frame layout with this dialog's "reward" and "title" arguments before this dialog closes.
 * Load and show failures restore the button and show a toast.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvelin.class11nepali.ads.admob
import com.belvelin.class11nepali.databinding.RewardNoticeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class rewardNotice : DialogFragment() {

    private var _binding: RewardNoticeBinding? = null
    /**
     * Non-null view accessor; valid only after onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private var rewardedAd: RewardedAd? = null
    private var interAd: InterstitialAd? = null
    /**
     * Shared by both load callbacks to pick the next tap's ad type: a rewarded failure sets it to
     * true, so the next tap asks for an interstitial, and an interstitial failure sets it back to
     * false.
     */
    private var rewardedAdFailedToLoad = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RewardNoticeBinding.inflate(inflater, container, false)
        // Back presses and outside taps do not close the dialog, so it ends only through the close
        // button or a successful ad.
        isCancelable = false

        binding.showAd.setOnClickListener {
            if (!rewardedAdFailedToLoad) {
                loadAd("rew")
            } else {
                loadAd("int")
            }
            // Swaps the button for the loading indicator; every failure path calls
            // adLoadingVisibility(false) to swap them back.
            adLoadingVisibility(true)

        }
        binding.close.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    fun loadAd(type: String) {

        // Connectivity is checked off the main thread; loading continues on Main
        lifecycleScope.launch(Dispatchers.IO) {
            val haveInternet = admob.isonline()
            // Ad loading and view changes must run on the main thread, so the result of the IO
            // check is handled in a new Main coroutine.
            lifecycleScope.launch(Dispatchers.Main) {
                if (haveInternet) {
                    // requireContext throws if the fragment detached during the connectivity
                    // check; the catch turns that into a log line.
                    try {
                        when (type) {
                            "rew" -> {
                                loadRewAd(requireContext())
                            }

                            "int" -> {
                                loadIntAd(requireContext())
                            }

                            else -> {
                                // The click handler passes only "rew" or "int".
                                Log.e("e", "error")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("RewardLog", "Fragment Detached ${e.message}")
                    }

                } else {
                    try {
                        adLoadingVisibility(false)
                        Toast.makeText(requireActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.e("RewardLog", "Fragment Detached ${e.message}")
                    }
                }
            }
        }
    }

    fun loadRewAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        val pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        // Reads the ad unit id from "MyPrefs" under "rewarded", falling back to "" when the key is
        // missing.
        val adUnitId = pref?.getString("rewarded", "") ?: ""
        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    rewardedAd = null
                    adLoadingVisibility(false)
                    // Makes the next tap on showAd request an interstitial instead.
                    rewardedAdFailedToLoad = true
                    adFailMessage()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    // The ad is shown as soon as it loads rather than kept for a later tap.
                    showRewAd()
                }
            })

    }

    private fun showRewAd() {
        try {
            if (rewardedAd == null) {
                return
            }

            // The lambda runs when the user earns the reward, not when the ad closes.
            rewardedAd?.show(requireActivity()) {

                try {
                    val context = requireContext()
                    contentUnlocked(context)
                    adLoadingVisibility(false)
                } catch (_: Exception) {

                }

                // Sits outside the inner try, so navigation still happens if the unlock step
                // throws.
                showRewardFragment()
            }
        } catch (e: Exception) {
            Log.e("RewardLog", "Unexpected Error: ${e.message}")
        }

    }

    private fun loadIntAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        val pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val adUnitId = pref?.getString("interstitial", "") ?: ""

        InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Resets the flag, so after an interstitial also fails the next tap tries a
                    // rewarded ad again.
                    rewardedAdFailedToLoad = false
                    interAd = null
                    adLoadingVisibility(false)
                    adFailMessage()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interAd = interstitialAd
                    showIntAd()
                }
            }
        )
    }

    private fun showIntAd() {
        try {
            if (interAd == null) {
                return
            }

            interAd?.show(requireActivity())
            interAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                // For interstitials the unlock is granted on dismissal, however long the ad was
                // watched.
                override fun onAdDismissedFullScreenContent() {
                    try {
                        val context = requireContext()
                        contentUnlocked(context)
                    } catch (_: Exception) {

                    }
                    interAd = null
                    showRewardFragment()
                }

                // Clears the ad and restores the button so the user can tap again.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interAd = null
                    adLoadingVisibility(false)
                    adFailMessage()
                }
            }
        } catch (e: Exception) {
            Log.e("RewardLog", "Unexpected Error: ${e.message}")
        }
    }

    private fun adFailMessage() {
        try {
            // Uses the nullable context property, so a detached fragment does not throw here.
            Toast.makeText(context, "Ad Failed to Load", Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {

        }
    }

    /**
     * The loading indicator and the button are always shown in opposite states.
     */
    private fun adLoadingVisibility(isAdLoading: Boolean) {
        if (isAdLoading) {
            binding.loadingAd.visibility = View.VISIBLE
            binding.showAd.visibility = View.GONE
        } else {
            binding.loadingAd.visibility = View.GONE
            binding.showAd.visibility = View.VISIBLE
        }
    }

    private fun showRewardFragment() {

        // A missing argument is forwarded as null, which putString accepts.
        val reward = arguments?.getString("reward")
        val title = arguments?.getString("title")

        val fragment = RewardFragment()

        val bundle = Bundle()
        bundle.putString("reward", reward)
        bundle.putString("title", title)
        fragment.arguments = bundle

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // Replaces frame_layout in the host activity; addToBackStack lets Back return to the
        // previous fragment.
        transaction.replace(R.id.frame_layout, fragment)
        transaction.addToBackStack(null)
        transaction.commit()

        // Dismisses this dialog only after the replace transaction is committed.
        dismiss()
    }

    private fun contentUnlocked(context: Context) {
        // Records the unlock time as wall-clock epoch milliseconds under "unlockTime"; apply
        // writes it asynchronously.
        val currentTime = System.currentTimeMillis()
        val sharedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putLong("unlockTime", currentTime)
        editor.apply()

        // The congratulations dialog is built on the given context rather than on this fragment,
        // so it is not part of this dialog.
        val builder = MaterialAlertDialogBuilder(context, R.style.AlertDialogStyle)
        builder.setTitle("Congratulations!")
        builder.setCancelable(false)
        builder.setMessage("You have unlocked the premium content for the next 7 days.")
        builder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }


}
