/*
 * Shows the chapters from DBHelper in a RecyclerView, with one ad row after the ninth chapter, and
 * opens a ContentFragment when a chapter is tapped. If an interstitial ad is ready, it is shown
 * first. Half a second after inflation, an online check runs off the main thread and, if the
 * device is online, starts loading the interstitial. The result is stored in intAdHome or recorded
 * as adFailedToLoad. While the ad is still pending, showAd polls once a second for up to seven
 * tries, then opens the chapter with or without the ad. Back presses ask before finishing the
 * activity.
 */
package com.belvelin.class11nepali

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvelin.class11nepali.ads.admob
import com.belvelin.class11nepali.databinding.FragmentHomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    /**
     * Created in onViewCreated and removed in onDestroyView, so it lives only as long as the view.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentHomeBinding? = null
    private var dbHelper: DBHelper? = null
    private var myHandler: Handler? = null
    /**
     * Set by a successful load and cleared once the ad is dismissed or fails to show, so a loaded
     * ad is shown at most once.
     */
    private var intAdHome: InterstitialAd? = null
    /**
     * True when the device was offline or the load failed; showAd then stops waiting and opens the
     * chapter at once.
     */
    var adFailedToLoad = false
    /**
     * Counts one-second waits in showAd for the current tap; reset to 0 whenever the chapter
     * opens.
     */
    private var retryTimes: Int = 0

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)


        // Reset on each view creation so that an earlier failure does not skip the wait.
        adFailedToLoad = false
        retryTimes = 0
        myHandler = Handler(Looper.getMainLooper())
        // Skipped if an ad survived from an earlier view, since intAdHome belongs to the fragment,
        // not the view.
        myHandler?.postDelayed({
            if (intAdHome == null) {
                checkInternet(requireContext())
            }

        }, 500)



        return binding.root
    }

    @SuppressLint("SuspiciousIndentation")
    private fun checkInternet(context: Context) {
        // The network check runs on the IO dispatcher; its result is handed back to the main
        // thread, where the fields are written and loadInt starts.
        lifecycleScope.launch(Dispatchers.IO) {
            val isOnline = admob.isonline()
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                        if (isOnline) {
                            loadInt(context)
                        } else {
                            adFailedToLoad = true
                        }
                } catch (e: Exception) {

                    }

               }
        }
    }

    /**
     * Uses the unit id stored under "interstitial" in MyPrefs, or an empty id if none is stored;
     * the callback only records the outcome and shows nothing.
     */
    fun loadInt(context: Context) {

            val adRequest = AdRequest.Builder().build()
            val sharedPreferences =
                context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

            val adId = sharedPreferences.getString("interstitial", "") ?: ""

            InterstitialAd.load(
                context,
                adId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        intAdHome = interstitialAd

                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        intAdHome = null
                        adFailedToLoad = true

                    }
                })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the home screen as live; onDestroyView sets this back to true.
        admob.isHomeDestroyed = false
        dbHelper = DBHelper(requireContext())

        // Get all chapters
        val allChapters = dbHelper!!.getAllChapters()

        val items = ArrayList<ListItem>()
        // Example: with 12 chapters the list holds chapters 1 to 9, one AdItem, then chapters 10
        // to 12; with fewer than nine chapters no ad row is added.
        allChapters.forEachIndexed { index, chapter ->
            items.add(ListItem.ChapterItem(chapter))
            if (index == 8) { // After the ninth chapter, add an ad
                items.add(ListItem.AdItem)
            }
        }

        // Set up RecyclerView with the chapters and ads
        val adapter = ChapterAdapter(items)
        // The chapter fields go to ContentFragment as string arguments, and the fragment is shown
        // only after showAd is done with the ad.
        adapter.setOnChapterClickListener { chapter ->
            val fragment = ContentFragment()
            val bundle = Bundle()
            bundle.putString("title", chapter.title)
            bundle.putString("story", chapter.story)
            bundle.putString("rewardTxt", chapter.rewardTxt)
            bundle.putString("reward", chapter.reward)
            fragment.arguments = bundle
            showAd(fragment)
        }
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Replaces the default back behaviour with an exit prompt; "Yes" is the negative button
        // and finishes the activity, while "No" only closes the dialog.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val dialog = MaterialAlertDialogBuilder(
                    requireContext(), R.style.AlertDialogStyle

                )
                    .setTitle("Exit")
                    .setMessage("Do you want to exit this app?")

                dialog.setNegativeButton("Yes") { dialog, which ->
                    activity?.finish()

                }
                    .setPositiveButton("No") { dialog, which ->
                        dialog.dismiss()
                    }.show()
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        // Bound to viewLifecycleOwner, so the dispatcher drops it when the view is destroyed;
        // onDestroyView also removes it directly.
        dispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)


    }

    /**
     * The overlay stays visible while waiting. Example: if the ad never loads and never fails,
     * retryTimes goes from 0 to 7 over seven one-second waits, and on the eighth call the chapter
     * opens.
     */
    private fun showAd(fragment: Fragment) {
        try {
            binding.overlayView.visibility = View.VISIBLE


            if (intAdHome != null) {
                intAdHome?.show(requireActivity())
                // Set right after show; both outcomes hide the overlay and open the chapter.
                intAdHome?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        intAdHome = null
                        retryTimes = 0
                        binding.overlayView.visibility = View.GONE
                        replaceFragment(fragment)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // An ad that can't be shown, e.g. an expired one, is dropped and the
                        // chapter opens without it.
                        intAdHome = null
                        retryTimes = 0
                        binding.overlayView.visibility = View.GONE
                        replaceFragment(fragment)
                    }
                }
            } else {
                if (retryTimes < 7) {
                    if (!adFailedToLoad) {
                        retryTimes += 1
                        Handler(Looper.getMainLooper()).postDelayed({
                            showAd(fragment)
                        }, 1000)
                    } else {
                        retryTimes = 0
                        binding.overlayView.visibility = View.GONE
                        replaceFragment(fragment)
                    }
                } else {
                    retryTimes = 0
                    binding.overlayView.visibility = View.GONE
                    replaceFragment(fragment)
                }
            }
        }catch (e:Exception)
        {
            // Failures here, such as binding or requireActivity throwing when a delayed retry
            // fires after the view is gone, are only logged, and the chapter does not open.
            Log.e("Error","BackPress in loopcall")
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_layout, fragment)
        // Added to the back stack so that back returns to this list.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Drops the delayed online check if it has not run yet.
        myHandler?.removeCallbacksAndMessages(null)
        admob.isHomeDestroyed = true
        onBackPressedCallback.remove()

    }
}
