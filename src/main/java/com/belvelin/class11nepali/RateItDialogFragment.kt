/*
 * Shows a rating prompt that the user can close only through its own controls, with a star row
 * that fills over two seconds. The rate button opens the app's store page and counts its clicks in
 * the "MyPrefs" preferences, setting the DISABLED flag on the second click. The "Already done"
 * link sets the flag at once, and the other button just closes the dialog.
 */
package com.belvelin.class11nepali

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

class RateItDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = requireContext()
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.app_rater)
        // Back presses and taps outside the dialog no longer close it, so one of the three
        // controls must be used.
        isCancelable = false

        val starRatingTextView = dialog.findViewById<TextView>(R.id.star_rating)
        animateStarRating(starRatingTextView)

        val positiveButton = dialog.findViewById<Button>(R.id.positive_button)
        positiveButton.setOnClickListener {
            val playStore = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                // Limits the store intent to the Play Store app rather than letting any browser
                // handle the link.
                setPackage("com.android.vending")
            }
            context.startActivity(playStore)

            val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            val currentCount = sharedPreferences.getInt("clickCount", 0)
            val newCount = currentCount + 1
            editor.putInt("clickCount", newCount)
            // The first click stores 1 and leaves the flag unset; the second click stores 2 and
            // sets DISABLED. Both values are written in the same apply call.
            if (newCount >= 2) {
                editor.putBoolean("DISABLED", true)
            }
            editor.apply()

            dialog.dismiss()
        }

        val negativeButton = dialog.findViewById<Button>(R.id.negative_button)
        negativeButton.setOnClickListener {
            dialog.dismiss()
        }

        val alreadyRated = dialog.findViewById<TextView>(R.id.already_rated)
        // HTML is used here only to underline the label so it looks like a link.
        alreadyRated.text = Html.fromHtml("<u>Already done</u>")
        alreadyRated.setOnClickListener {
            val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean("DISABLED", true).apply()
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * The animator runs from 0 to 5, and each frame shows that many filled stars followed by empty
     * ones; for example, the value 3 gives "★★★☆☆". The value never leaves the range 0..5, so both
     * substring calls stay in bounds.
     */
    private fun animateStarRating(starTextView: TextView) {
        val animator = ValueAnimator.ofInt(0, 5).apply {
            duration = 2000 // 2 seconds
            addUpdateListener { animation ->
                val filledStars = animation.animatedValue as Int
                val starString = "★★★★★"
                val emptyStars = "☆☆☆☆☆"
                val filledStarsStr = starString.substring(0, filledStars)
                val emptyStarsStr = emptyStars.substring(filledStars)
                starTextView.text = filledStarsStr + emptyStarsStr
            }
        }
        animator.start()
    }
}
