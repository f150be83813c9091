/*
 * Keeps a local listening socket open for the whole run and points the probe at it, so the app's
 * connectivity check succeeds. The activity class is resolved from the launch intent at run time
 * rather than named. After setup, the main looper's clock moves three seconds ahead so delayed
 * main-thread work runs before texts are collected from the window and from every dialog still
 * showing.
 */
package com.belvelin.class11nepali

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvelin.class11nepali.ads.admob
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/**
 * The README's start: launches the manifest's launcher activity as Android does, prints the texts
 * on the screen and saves target/start.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Port 0 lets the system pick a free port; use closes the listener when the block ends.
        ServerSocket(0).use { probe ->
            admob.probeHost = "localhost"
            admob.probePort = probe.localPort

            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            // Advances the paused looper's clock so tasks posted up to three seconds ahead run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

            val root = activity.window.decorView
            println("== ${launch.component!!.className}")
            printTexts(root)
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
                println("== dialog")
                printTexts(it.window!!.decorView)
            }

            // createBitmap throws if the decor view has zero width or height.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        }
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with all its children, since isShown is false anywhere
        // under a hidden parent.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
