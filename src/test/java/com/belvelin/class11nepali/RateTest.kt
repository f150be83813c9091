/*
 * Drives the rate dialog through the shared AppTest launcher and checks what its buttons write to
 * prefs. A first positive click opens the Play Store listing and stores clickCount 1 but does not
 * disable. A second click sets DISABLED, and after that no "rate" fragment is added. "Already
 * rated" disables at once without counting.
 */
package com.belvelin.class11nepali

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RateTest : AppTest() {

    /**
     * Throws if no fragment is tagged "rate", because casting null to the non-null type fails. Use
     * it only where the dialog must exist.
     */
    private fun MainActivity.rateDialog() = (supportFragmentManager.findFragmentByTag("rate") as RateItDialogFragment).requireDialog()

    @Test
    fun starsFillAndSecondRateDisables() {
        var activity = start(rateDialog = true).get()
        val dialog = activity.rateDialog()
        assertTrue(dialog.isShowing)
        settle(2100)
        assertEquals("★★★★★", dialog.findViewById<TextView>(R.id.star_rating).text.toString())

        dialog.findViewById<View>(R.id.positive_button).performClick()
        // Robolectric records the intent the click launched without running it, so the Play Store
        // intent can be checked here.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.belvelin.class11nepali", store.dataString)
        assertEquals(1, prefs.getInt("clickCount", 0))
        assertFalse(prefs.getBoolean("DISABLED", false))
        assertFalse(dialog.isShowing)

        activity = start(rateDialog = true).get()
        activity.rateDialog().findViewById<View>(R.id.positive_button).performClick()
        assertTrue(prefs.getBoolean("DISABLED", false))

        activity = start(rateDialog = true).get()
        assertNull(activity.supportFragmentManager.findFragmentByTag("rate"))
    }

    @Test
    fun alreadyDoneDisablesAtOnce() {
        val dialog = start(rateDialog = true).get().rateDialog()
        dialog.findViewById<View>(R.id.already_rated).performClick()
        assertTrue(prefs.getBoolean("DISABLED", false))
        assertEquals(0, prefs.getInt("clickCount", 0))
        assertFalse(dialog.isShowing)
    }
}
