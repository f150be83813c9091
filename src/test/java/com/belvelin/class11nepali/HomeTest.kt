/*
 * Tests the chapter list: its rows from the bundled content, and a heading row whose tap opens
 * nothing. It checks that the ad row hides without fill and shows a filled native ad, that
 * chapters open offline and after a loaded interstitial whether it shows or fails to show, and
 * that back on the list asks before exiting.
 */
package com.belvelin.class11nepali

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.belvelin.class11nepali.ads.TemplateView
import com.google.android.gms.ads.AdFill
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {

    @Test
    fun listShowsShippedRowsHeadingAndAdRow() {
        val activity = start().get()
        assertEquals("Class 11 Nepali Guide", activity.findViewById<Toolbar>(R.id.my_toolbar).title)
        // Confirms that loadContent copied the settings keys into MyPrefs.
        assertEquals("sample-interstitial-unit", prefs.getString("interstitial", null))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The count includes heading and ad rows as well as chapters.
        assertEquals(14, list.adapter!!.itemCount)

        val heading = activity.row(0)
        assertEquals("Unit 1: Poems and Stories", heading.findViewById<TextView>(R.id.itemSpecialText).text)
        assertEquals(View.GONE, heading.findViewById<TextView>(R.id.itemText).visibility)
        // Tapping a heading leaves the list in place.
        heading.performClick()
        settle(100)
        assertTrue(activity.shown() is HomeFragment)

        assertEquals("Chapter 7 - Poem: Mother", activity.row(8).findViewById<TextView>(R.id.itemText).text)
        // The row at position 9 is itself a TemplateView, and with no fill it becomes GONE once
        // the load fails.
        assertTrue(activity.row(9) is TemplateView)
        // No fill: the ad row is hidden.
        settle(100)
        assertEquals(View.GONE, activity.row(9).visibility)
    }

    @Test
    fun adRowShowsFilledNativeAd() {
        // Set before start so the list's ad load receives this ad; its null icon takes the no-icon
        // path.
        AdFill.nativeAd = NativeAd("Learn faster", "Sample body", "Install", null)
        val activity = start().get()
        val ad = activity.row(9)
        settle(100)
        assertEquals(View.VISIBLE, ad.visibility)
        assertEquals("Learn faster", ad.findViewById<TextView>(R.id.primary).text)
    }

    @Test
    fun offlineTapOpensChapterAndBackReturns() {
        val activity = start().get()
        activity.openChapter(1)
        assertEquals("Chapter 1 - Poem: The Morning Sun", activity.findViewById<Toolbar>(R.id.my_toolbar).title)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(activity.shown() is HomeFragment)
    }

    private fun tapAfterInterstitialLoads(): MainActivity {
        online()
        AdFill.interstitial = true
        val activity = start().get()
        val home = activity.shown() as HomeFragment
        // Reflection reads the private interstitial field, so the tap waits until the ad has
        // actually loaded.
        val loaded = HomeFragment::class.java.getDeclaredField("intAdHome").apply { isAccessible = true }
        settle(600) { loaded.get(home) != null }
        activity.row(1).performClick()
        // The overlay is visible right after the tap, before the looper has run.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.overlayView).visibility)
        settle()
        // adFailedToLoad stays false once the interstitial has loaded.
        assertFalse(home.adFailedToLoad)
        return activity
    }

    @Test
    fun filledInterstitialShowsBeforeChapter() {
        assertTrue(tapAfterInterstitialLoads().shown() is ContentFragment)
    }

    @Test
    fun interstitialThatFailsToShowStillOpensChapter() {
        // Both paths end on the chapter: an ad that shows and one that fails to show.
        AdFill.showFails = true
        assertTrue(tapAfterInterstitialLoads().shown() is ContentFragment)
    }

    @Test
    fun backOnListAsksBeforeExit() {
        val controller = start()
        val activity = controller.get()
        activity.onBackPressedDispatcher.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to exit this app?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button only dismisses the dialog and keeps the activity, so positive means
        // stay.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
    }
}
