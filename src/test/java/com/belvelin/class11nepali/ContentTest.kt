/*
 * Tests the chapter screen and what follows from it: the story text and title, the secure window
 * flag and hidden bottom navigation, the saved font size, fullscreen toggling across a pause, and
 * the banner slot. It also covers the paths from the read-more buttons to the reward screen or the
 * unlock dialog under different flags, fill and unlockTime values. Each test starts offline with
 * no ad fill.
 */
package com.belvelin.class11nepali

import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.belvelin.class11nepali.ads.admob
import com.google.android.gms.ads.AdFill
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class ContentTest : AppTest() {

    /**
     * Infix and binds tighter than !=, so this is (flags and FLAG_SECURE) != 0, true when the
     * secure bit is set.
     */
    private fun MainActivity.secure() = window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
    private fun MainActivity.navVisibility() = findViewById<View>(R.id.bottom_navigation).visibility
    private fun MainActivity.title() = findViewById<Toolbar>(R.id.my_toolbar).title.toString()

    @Test
    fun chapterShowsStorySecurelyAndBackRestores() {
        val activity = start().get()
        activity.openChapter(2)
        val story = activity.findViewById<TextView>(R.id.nextText)
        assertTrue(story.text.toString().contains("A farmer returns a lost purse"))
        // A raw <p> in the text would mean the markup was shown as-is rather than rendered.
        assertTrue(!story.text.contains("<p>"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingCircle2).visibility)
        assertEquals("Chapter 2 - Story: The Honest Farmer", activity.title())
        assertTrue(activity.secure())
        assertEquals(View.GONE, activity.navVisibility())

        // Back returns to the list, which must undo the title, secure flag and navigation changes
        // that the chapter made.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals("Class 11 Nepali Guide", activity.title())
        assertTrue(!activity.secure())
        assertEquals(View.VISIBLE, activity.navVisibility())
    }

    @Test
    fun fontSizeIsSavedAndComesBack() {
        val activity = start().get()
        activity.openChapter()
        activity.findViewById<Spinner>(R.id.fontSelectorSpinner).setSelection(2)
        settle()
        // Spinner position 2 is expected to save 2 under fontSize and to size the story text to
        // the _14ssp dimension.
        val large = activity.resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._14ssp).toFloat()
        assertEquals(2, prefs.getInt("fontSize", -1))
        assertEquals(large, activity.findViewById<TextView>(R.id.nextText).textSize)

        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        // Reopening reads fontSize back, so the spinner and the text size return without being
        // touched.
        activity.openChapter()
        assertEquals(2, activity.findViewById<Spinner>(R.id.fontSelectorSpinner).selectedItemPosition)
        assertEquals(large, activity.findViewById<TextView>(R.id.nextText).textSize)
    }

    @Test
    fun fabTogglesFullscreenKeptAcrossPause() {
        val controller = start()
        val activity = controller.get()
        activity.openChapter()
        val toolbar = activity.findViewById<Toolbar>(R.id.my_toolbar)
        activity.findViewById<View>(R.id.fab).performClick()
        assertEquals(View.GONE, toolbar.visibility)
        // Pausing shows the toolbar and resuming hides it again, so the fullscreen choice outlives
        // a pause.
        controller.pause()
        assertEquals(View.VISIBLE, toolbar.visibility)
        controller.resume()
        assertEquals(View.GONE, toolbar.visibility)
        activity.findViewById<View>(R.id.fab).performClick()
        assertEquals(View.VISIBLE, toolbar.visibility)

        // Entering fullscreen and then leaving the chapter must not carry fullscreen into the next
        // chapter opened.
        activity.findViewById<View>(R.id.fab).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        activity.openChapter(2)
        assertEquals(View.VISIBLE, toolbar.visibility)
    }

    @Test
    fun bannerGoesIntoBannerSlotUnderBan() {
        val activity = start().get()
        // Flags are written after start, because each start rewrites them from content.json, but
        // before the chapter opens and reads them.
        prefs.edit().putString("flags", "ban").commit()
        activity.openChapter()
        // One second of looper time lets the banner be created and added to banner_main.
        settle(1000)
        val banner = activity.findViewById<LinearLayout>(R.id.banner_main).getChildAt(0) as AdView
        assertEquals("sample-banner-unit", banner.adUnitId)
        assertEquals(AdSize.BANNER, banner.adSize)
    }

    @Test
    fun readMoreWithoutRtaOpensRewardAfterInterstitialWait() {
        val activity = start().get()
        // With flags emptied, the button is expected to reach the reward screen after a wait, and
        // six seconds of looper time covers that wait.
        prefs.edit().putString("flags", "").commit()
        activity.openChapter(1)
        val button = activity.findViewById<Button>(R.id.readMoreButton1)
        assertEquals("Exercise Solutions", button.text)
        button.performClick()
        settle(6000)
        assertTrue(activity.shown() is RewardFragment)
        val content = activity.findViewById<TextView>(R.id.readMoreContent).text.toString()
        assertTrue(content.contains("Model answers for chapter 1."))
        assertEquals("Chapter 1 - Poem: The Morning Sun", activity.title())
    }

    @Test
    fun readMoreOpensRewardWhenInterstitialFailsToShow() {
        val activity = start().get()
        prefs.edit().putString("flags", "rtb").commit()
        // The home check must fail while still offline, so only the chapter's own ad load sees the
        // device online.
        settle(600) { (activity.shown() as HomeFragment).adFailedToLoad }
        online()
        AdFill.interstitial = true
        AdFill.showFails = true
        activity.openChapter()
        // Waits for the chapter to load an interstitial into the shared slot. showFails makes
        // showing it fail, yet the reward screen must still open and the slot must be cleared.
        settle { admob.intAdReward != null }
        activity.findViewById<View>(R.id.readMoreButton1).performClick()
        settle()
        assertTrue(activity.shown() is RewardFragment)
        assertNull(admob.intAdReward)
    }

    @Test
    fun readMoreUnderRtaChecksUnlockAge() {
        val activity = start().get()
        // With the default flags, an unlockTime six days old opens the reward screen directly,
        // while one eight days old brings up the unlock dialog, so the limit lies between six and
        // eight days.
        prefs.edit().putLong("unlockTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6)).commit()
        activity.openChapter()
        activity.findViewById<View>(R.id.readMoreButton2).performClick()
        settle()
        assertTrue(activity.shown() is RewardFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        prefs.edit().putLong("unlockTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit()
        activity.findViewById<View>(R.id.readMoreButton2).performClick()
        settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("tag") as? rewardNotice)
        assertTrue(activity.shown() is ContentFragment)
    }

    private fun MainActivity.openUnlockDialog(): rewardNotice {
        openChapter()
        findViewById<View>(R.id.readMoreButton1).performClick()
        settle()
        // The unlock dialog is a dialog fragment found under the tag "tag".
        return supportFragmentManager.findFragmentByTag("tag") as rewardNotice
    }

    @Test
    fun unlockDialogReportsNoConnectionAndNoFill() {
        val activity = start().get()
        val dialog = activity.openUnlockDialog()
        // It is not cancelable, so leaving it takes the close button, which the end of this test
        // presses.
        assertTrue(!dialog.isCancelable)
        val showAd = dialog.requireView().findViewById<View>(R.id.showAd)
        // Offline, loading shows at once, then a toast reports no connection and the button is
        // visible again.
        showAd.performClick()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.loadingAd).visibility)
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, showAd.visibility)

        online()
        showAd.performClick()
        // Online with no fill, the toast reports the failed load and unlockTime stays unset at 0.
        settle { ShadowToast.getTextOfLatestToast() == "Ad Failed to Load" }
        assertEquals("Ad Failed to Load", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, prefs.getLong("unlockTime", 0L))

        // An ad that loads but fails to show also brings the button back without unlocking.
        AdFill.interstitial = true
        AdFill.showFails = true
        showAd.performClick()
        settle { showAd.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, showAd.visibility)
        assertEquals(0L, prefs.getLong("unlockTime", 0L))

        dialog.requireView().findViewById<View>(R.id.close).performClick()
        settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag"))
    }

    @Test
    fun earnedRewardUnlocksAndOpensReward() {
        // Set before start so the first connectivity checks already see the device online with
        // rewarded fill.
        online()
        AdFill.rewarded = true
        val activity = start().get()
        activity.openUnlockDialog().requireView().findViewById<View>(R.id.showAd).performClick()
        settle { activity.shown() is RewardFragment }
        assertTrue(activity.shown() is RewardFragment)
        // The earned reward must stamp unlockTime within the last minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong("unlockTime", 0L) < 60_000)
        val congratulations = ShadowDialog.getLatestDialog()
        assertEquals("Congratulations!", congratulations.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag"))
    }

    @Test
    fun rewardScreenWithoutRewardSaysSo() {
        val activity = start().get()
        // Opened directly with no chapter chosen, so there is no reward text; the title stays at
        // the app name and the window is still secure.
        activity.supportFragmentManager.beginTransaction().replace(R.id.frame_layout, RewardFragment()).commit()
        settle()
        assertEquals("No reward content available.", activity.findViewById<TextView>(R.id.readMoreContent).text.toString())
        assertEquals("Class 11 Nepali Guide", activity.findViewById<Toolbar>(R.id.my_toolbar).title)
        assertTrue(activity.secure())
    }
}
