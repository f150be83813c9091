/*
 * Runs two platform checks under the shared AppTest setup. One builds a fresh LayoutParams and
 * expects it to end in short-edges cutout mode. The other expects admob.isonline() to read false
 * until online() is called.
 */
package com.belvelin.class11nepali

import android.view.WindowManager
import androidx.work.impl.utils.`ProcessUtils$$ExternalSyntheticApiModelOutline0`
import com.belvelin.class11nepali.ads.admob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PlatformTest : AppTest() {

    @Test
    fun helperSetsCutoutMode() {
        val params = WindowManager.LayoutParams()
        `ProcessUtils$$ExternalSyntheticApiModelOutline0`.m(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode)
    }

    @Test
    fun isonlineFollowsTheProbe() {
        // The false result relies on AppTest starting every test offline, so online() is what
        // flips it.
        assertFalse(admob.isonline())
        online()
        assertTrue(admob.isonline())
    }
}
