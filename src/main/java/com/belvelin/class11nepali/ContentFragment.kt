/*
 * Shows a story passed in the fragment arguments as HTML text, with ads around it and a gate in
 * front of premium content opened through the read-more buttons. onCreateView reads a flags string
 * from the "MyPrefs" shared preferences. The substrings it contains decide whether an interstitial
 * is preloaded, whether a banner or native ad is placed, and which path the buttons take: the
 * time-limited reward check, or an interstitial followed by the content. Both paths end by
 * replacing frame_layout with a RewardFragment carrying "reward" and "title". State shared beyond
 * this instance lives on admob: the cached interstitial and native ad, the content-destroyed flag
 * and the fullscreen-before-pause flag. onResume and onPause apply and undo the window's secure
 * flag, the bottom navigation, the toolbar title and fullscreen mode.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.belvelin.class11nepali.ads.NativeTemplateStyle
import com.belvelin.class11nepali.ads.TemplateView
import com.belvelin.class11nepali.ads.admob
import com.belvelin.class11nepali.databinding.FragmentContentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContentFragment : Fragment() {

    private var _binding: FragmentContentBinding? = null
    /**
     * Throws once onDestroyView has set _binding to null, so anything posted for later must be
     * cancelled there or must catch the failure.
     */
    private val binding get() = _binding!!
    private var myHandler: Handler? = null
    /**
     * Counts one-second waits for a pending interstitial; every branch that opens the content
     * resets it, and it is capped at 5.
     */
    private var retryTimes = 0
    /**
     * Set once an interstitial has been dismissed; after that, button presses go straight to the
     * content and onCreateView no longer preloads another ad for this instance.
     */
    private var adViewedOnce = false
    private var isFullscreen = false
    private var bannerView: AdView? = null
    /**
     * Set when the device is offline or the interstitial fails to load, so that
     * showIntThenPremiumContent opens the content at once instead of waiting.
     */
    internal var adFailedToLoad = false
    /**
     * The story text view; it is kept outside the binding so the font listener can resize it.
     */
    internal var txt: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentContentBinding.inflate(inflater, container, false)
        val view = binding.root
        txt = binding.nextText
        // Cleared here so that a native ad finishing its load while this view exists is shown, not
        // destroyed, in loadNat.
        admob.isContentDestroyed = false
        val circle = binding.loadingCircle2
        val bottomNav =
            requireActivity().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
                R.id.bottom_navigation
            )

        val prefs = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        // With an empty or missing value none of the contains checks match, so no ad is placed and
        // the buttons take the showIntThenPremiumContent path.
        val flags = prefs.getString("flags", "") ?: ""

        val rewardTxt = arguments?.getString("rewardTxt")
        val readMoreButton1 = binding.readMoreButton1
        val readMoreButton2 = binding.readMoreButton2
        val fab = binding.fab

        // Reset for each new view, because the instance fields outlive a view that is torn down
        // while the fragment waits on the back stack.
        adFailedToLoad = false
        retryTimes = 0
        // Preloads only when the "rtb" flag is set, no interstitial is cached yet and none has
        // been seen in this instance.
        if (flags.contains("rtb") && admob.intAdReward == null && !adViewedOnce) {
            checkInternet(requireContext())
        }

        binding.overlayView.visibility = View.GONE

        val mainActivity = (activity as? MainActivity)
        if (mainActivity != null) {
            val title = arguments?.getString("title") ?: getString(R.string.app_name)
            mainActivity.updateToolbarTitle(title)
        }

        // Blocks screenshots while the story is shown; onPause clears the flag and onResume sets
        // it again.
        requireActivity().window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        bottomNav.visibility = View.GONE

        myHandler = Handler(Looper.getMainLooper())

        // Ad placement waits one second. When both flags are present, "ban" wins over "nat", and a
        // native ad already cached from an earlier view is reused instead of loading a new one.
        myHandler?.postDelayed({
            if (flags.contains("ban")) {
                loadBan(requireContext(), binding.bannerMain)
            } else if (flags.contains("nat")) {
                if (admob.nativeAdHolder2 == null) {
                    loadNat(requireContext(), binding.templateView)
                } else {
                    displayNat(admob.nativeAdHolder2, binding.templateView)
                }
            }
        }, 1000)


        // The story is rendered after 100 ms, and the loading circle is hidden at that point; a
        // missing story leaves the text empty.
        myHandler?.postDelayed({
            val story = arguments?.getString("story")
            if (story != null) {
                txt?.text = HtmlCompat.fromHtml(story, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                txt?.text = ""
            }
            circle.visibility = View.GONE
        }, 100)

        readMoreButton1.text = rewardTxt
        readMoreButton2.text = rewardTxt
        readMoreButton1.setOnClickListener {
            if (flags.contains("rta")) {
                rewardedPremiumContent()
            } else {
                showIntThenPremiumContent()
            }
        }
        readMoreButton2.setOnClickListener {
            if (flags.contains("rta")) {
                rewardedPremiumContent()
            } else {
                showIntThenPremiumContent()
            }
        }

        fab.setOnClickListener {
            if (isFullscreen) {
                exitFullscreen()
            } else {
                enterFullscreen()
            }
        }

        setupFontSelector(view)

        return view
    }

    private fun checkInternet(context: Context) {
        // The connectivity check runs on the IO dispatcher, and the ad load is then started back
        // on the main thread; exceptions there are dropped.
        lifecycleScope.launch(Dispatchers.IO) {
            val isOnline = admob.isonline()
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    if (isOnline) {
                        loadIntAd(context)
                    } else {
                        adFailedToLoad = true
                    }
                } catch (_: Exception) {

                }
            }
        }
    }

    /**
     * Reads the unit id from the "rewarded" preference. A loaded ad is cached on
     * admob.intAdReward, where showIntThenPremiumContent polls for it; a failure sets
     * adFailedToLoad so that polling stops.
     */
    internal fun loadIntAd(context: Context){
        val adRequest = AdRequest.Builder().build()
        val prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val intreward = prefs.getString("rewarded", "") ?: ""
        InterstitialAd.load(context, intreward, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                admob.intAdReward = ad
            }

            override fun onAdFailedToLoad(err: LoadAdError) {
                admob.intAdReward = null
                adFailedToLoad = true
            }
        })
    }

    /**
     * Shows the overlay while the interstitial is pending. A cached ad is shown, and both its
     * dismiss and show-failure callbacks clear the cache before opening the content.
     */
    private fun showIntThenPremiumContent() {
        try {
            binding.overlayView.visibility = View.VISIBLE
            if (admob.intAdReward != null) {
                admob.intAdReward?.show(requireActivity())
                admob.intAdReward?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        admob.intAdReward = null
                        adViewedOnce = true
                        retryTimes = 0
                        binding.overlayView.visibility = View.GONE
                        nonRewardedPremiumContent()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // An ad that can't be shown, e.g. an expired one, is dropped and the
                        // content opens without it.
                        admob.intAdReward = null
                        retryTimes = 0
                        binding.overlayView.visibility = View.GONE
                        nonRewardedPremiumContent()
                    }
                }
            } else {
                // Order matters: the retry cap and an ad already seen open the content first, then
                // a load still in progress is polled, and a failed load opens it straight away.
                // For example, with a load that never finishes, the calls at 0 to 4 s raise
                // retryTimes to 5 and the call at 5 s opens the content.
                if (retryTimes >= 5 || adViewedOnce) {
                    retryTimes = 0
                    binding.overlayView.visibility = View.GONE
                    nonRewardedPremiumContent()
                } else if (!adFailedToLoad) {
                    retryTimes++
                    Handler(Looper.getMainLooper()).postDelayed({
                        showIntThenPremiumContent()
                    }, 1000)
                } else {
                    retryTimes = 0
                    binding.overlayView.visibility = View.GONE
                    nonRewardedPremiumContent()
                }
            }
        } catch (_: Exception) {
            // The retry posted above is not tied to myHandler, so it can run after the view is
            // gone; reaching binding then throws, and the exception lands here.
            Log.e("Error", "BackPress in loopcall")
        }
    }

    private fun loadNat(context: Context, templateView: TemplateView) {
        // Reads the native ad unit id from the "nativ" preference.
        val prefs = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val natId = prefs.getString("nativ", "") ?: ""

        val adLoader = AdLoader.Builder(context, natId)
            .forNativeAd { ad: NativeAd ->
                if (admob.isContentDestroyed) {
                    ad.destroy()
                    return@forNativeAd
                }
                // Cached so that the next view created in onCreateView displays it without another
                // request.
                admob.nativeAdHolder2 = ad
                displayNat(ad, templateView)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // On failure the template is hidden, so no empty ad slot remains.
                    templateView.visibility = View.GONE
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun displayNat(nativeAd: NativeAd?, templateView: TemplateView) {
        // A null ad does nothing, and the template keeps whatever visibility it had.
        if (nativeAd != null) {
            templateView.visibility = View.VISIBLE
            val styles = NativeTemplateStyle.Builder().build()
            templateView.setStyles(styles)
            templateView.setNativeAd(nativeAd)
        }
    }

    private fun loadBan(context: Context, container: LinearLayout) {
        val prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val adUnitId = prefs.getString("banner", "") ?: ""

        val adView = AdView(context)
        // Kept so that onDestroyView can destroy the banner along with the view.
        bannerView = adView
        adView.adUnitId = adUnitId
        container.addView(adView)

        val adRequest = AdRequest.Builder().build()
        adView.adSize = AdSize.BANNER
        adView.loadAd(adRequest)
    }

    fun rewardedPremiumContent(){
        val prefs = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val savedTime = prefs.getLong("unlockTime", 0L)
        val currentTime = System.currentTimeMillis()
        val reward = arguments?.getString("reward")
        val title =arguments?.getString("title")

        // 7*24*60*60*1000 = 604,800,000 ms, which still fits in an Int. The default unlockTime of
        // 0 gives a difference far larger than this, so a user who never unlocked sees the notice
        // sheet.
        if(currentTime - savedTime < 7* 24 * 60 * 60 * 1000) { // 7 days
            val rewardFra = RewardFragment()
            rewardFra.arguments = Bundle().apply {
                putString("reward",reward)
                putString("title",title)
            }
            // Added to the back stack so that Back returns to this story; this fragment keeps its
            // instance but loses its view.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, rewardFra)
                .addToBackStack(null)
                .commit()
        }
        else{
            // Outside the 7-day window, the rewardNotice sheet receives the same reward and title
            // arguments instead of the content opening.
            val bottomsheet=rewardNotice()
            bottomsheet.arguments = Bundle().apply {
                putString("reward",reward)
                putString("title",title)
            }
            bottomsheet.show(parentFragmentManager,"tag")
        }
    }

    /**
     * Opens the content with no time check; it is the end point of the interstitial path.
     */
    fun nonRewardedPremiumContent() {
        val reward = arguments?.getString("reward")
        val title = arguments?.getString("title")

        val rewardFra = RewardFragment().apply {
            arguments = Bundle().apply {
                putString("reward", reward)
                putString("title", title)
            }
        }

        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, rewardFra)
            .addToBackStack(null)
            .commit()
    }

    private fun enterFullscreen() {
        // The flag is set before the toolbar is hidden, so the fab toggles back even if the bar
        // changes below do nothing because view is null.
        isFullscreen = true

        val toolbar = (activity as? MainActivity)?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.my_toolbar)
        toolbar?.visibility = View.GONE

        // From API 30 the insets controller hides the system bars, and a swipe shows them only for
        // a moment; older versions use the deprecated flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.setDecorFitsSystemWindows(false)
            val controller = view?.let { WindowInsetsControllerCompat(requireActivity().window, it) }
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            controller?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            @Suppress("DEPRECATION")
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }
    }

    private fun exitFullscreen() {
        isFullscreen = false

        val toolbar = (activity as? MainActivity)?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.my_toolbar)
        toolbar?.visibility = View.VISIBLE

        // Mirrors enterFullscreen: it restores the toolbar and window fitting, then shows the bars
        // or clears the legacy flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.setDecorFitsSystemWindows(true)
            val controller = view?.let { WindowInsetsControllerCompat(requireActivity().window, it) }
            controller?.show(WindowInsetsCompat.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    private fun setupFontSelector(view: View) {
        val fontSpinner = view.findViewById<Spinner>(R.id.fontSelectorSpinner)
        val fontSizes = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.font_size_options,
            android.R.layout.simple_spinner_item
        )

        fontSizes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        fontSpinner.adapter = fontSizes

        val prefs = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        // The saved spinner position is restored from "fontSize", with 0 as the default for a
        // first run.
        val selectedPosition = prefs.getInt("fontSize", 0)
        fontSpinner.setSelection(selectedPosition)

        fontSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                prefs.edit().putInt("fontSize", position).apply()

                // Position 0 maps to 12ssp, 1 to 10ssp and 2 to 14ssp, converted to pixels. Any
                // other position leaves the text size as it is.
                when (position) {
                    0 -> txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._12ssp).toFloat())
                    1 -> txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._10ssp).toFloat())
                    2 -> txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._14ssp).toFloat())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }

    /**
     * Undoes this screen's window changes so other screens get the bottom navigation, the app
     * title and screenshots back.
     */
    override fun onPause() {
        super.onPause()
        requireActivity().window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        val bottomNav =
            requireActivity().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
                R.id.bottom_navigation
            )
        bottomNav.visibility = View.VISIBLE

        if (activity is MainActivity) {
            val title = getString(R.string.app_name)
            (activity as MainActivity).updateToolbarTitle(title)
        }

        // The fullscreen state is stored on admob before leaving fullscreen, so onResume,
        // including in a recreated instance, can restore it.
        admob.wasFullscreenBeforePause = isFullscreen
        if (isFullscreen) {
            exitFullscreen()
        }
    }

    /**
     * This also runs after onCreateView, so the secure flag and bottom navigation are applied
     * again, and fullscreen returns only if the stored flag says so.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        val bottomNav =
            requireActivity().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
                R.id.bottom_navigation
            )
        bottomNav.visibility = View.GONE

        if (activity is MainActivity) {
            val title = arguments?.getString("title") ?: getString(R.string.app_name)
            (activity as MainActivity).updateToolbarTitle(title)
        }

        if (admob.wasFullscreenBeforePause) {
            enterFullscreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A story that is left for good takes its fullscreen state with it, so the next story
        // doesn't open in fullscreen; a recreation keeps it.
        if (activity?.isChangingConfigurations != true) admob.wasFullscreenBeforePause = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the delayed ad placement and story rendering so they never reach a binding that
        // has been cleared.
        myHandler?.removeCallbacksAndMessages(null)
        bannerView?.destroy()
        bannerView = null
        _binding = null
        // Any native ad that finishes loading after this point is destroyed by the check in
        // loadNat.
        admob.isContentDestroyed = true
    }
}
