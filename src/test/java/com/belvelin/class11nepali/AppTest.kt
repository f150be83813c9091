/*
 * Base class for the screen tests. Before each test it clears the fake ad-fill switches and the
 * shared ad state, then takes the device offline by pointing the probe at a port nothing listens
 * on. online opens a listener on a fresh port so the probe connects. start launches MainActivity
 * with the rating dialog suppressed. settle and the MainActivity extensions drive the paused main
 * looper and the list.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvelin.class11nepali.ads.admob
import com.google.android.gms.ads.AdFill
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.time.Duration

/** Starts the app as the launcher does, with the connectivity probe pointed at this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
abstract class AppTest {
    private var listener: ServerSocket? = null

    val prefs: SharedPreferences
        get() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    @Before
    fun resetAds() {
        AdFill.interstitial = false
        AdFill.rewarded = false
        AdFill.nativeAd = null
        AdFill.showFails = false
        admob.intAdReward = null
        admob.nativeAdHolder1 = null
        admob.nativeAdHolder2 = null
        admob.wasFullscreenBeforePause = false
        admob.probeHost = "localhost"
        // Every test starts offline; a test calls online before the screen's check runs to change
        // that.
        offline()
    }

    @After
    fun closeListener() {
        listener?.close()
    }

    fun offline() {
        listener?.close()
        listener = null
        // The port comes from a socket that is closed at once, so a connection to it is refused.
        admob.probePort = ServerSocket(0).use { it.localPort }
    }

    fun online() {
        listener = ServerSocket(0)
        admob.probePort = listener!!.localPort
    }

    fun start(rateDialog: Boolean = false): ActivityController<MainActivity> {
        // commit writes synchronously, before the activity is built and onCreate reads DISABLED.
        if (!rateDialog) prefs.edit().putBoolean("DISABLED", true).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper for [ms] of clock time, then until [done] holds (IO work runs for real). */
    fun settle(ms: Long = 0, done: () -> Boolean = { true }) {
        val looper = shadowOf(Looper.getMainLooper())
        // First runs tasks due within ms of fake clock time. Then, because done may wait on real
        // background IO, it alternates 10 ms real sleeps with looper idles until done holds or
        // five real seconds pass, and after that it returns without failing.
        looper.idleFor(Duration.ofMillis(ms))
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            looper.idle()
        }
    }

    fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.frame_layout)

    fun MainActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        settle()
        // The scroll lays the row out on the next pass, which settle runs; the !! fails the test
        // if the row still has no holder.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits out the home screen's connectivity check, then taps the chapter at [position]. */
    fun MainActivity.openChapter(position: Int = 1): ContentFragment {
        val home = shown() as HomeFragment
        // Tests start offline, so this waits for the home screen's ad check to report failure
        // before tapping.
        settle(600) { home.adFailedToLoad }
        row(position).performClick()
        settle(200)
        return shown() as ContentFragment
    }
}
