/*
 * Shows the HTML "reward" text from its arguments and sets the toolbar title from the "title"
 * argument, falling back to the app name. While the fragment is visible it hides the activity's
 * bottom navigation and sets FLAG_SECURE on the window. onPause undoes both changes and resets the
 * title, and onResume applies them again, so the activity is restored whenever the user leaves.
 * The spinner's position is saved as "fontSize" in "MyPrefs" and restored the next time the
 * fragment opens.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

class RewardFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reward, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        // Set toolbar title dynamically
        (activity as? MainActivity)?.let { mainActivity ->
            val title = arguments?.getString("title") ?: getString(R.string.app_name)
            mainActivity.updateToolbarTitle(title)
        }

        // FLAG_SECURE blocks screenshots and screen recording of the window while the reward text
        // is shown.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.GONE

        val reward = arguments?.getString("reward")
        val textView = rootView.findViewById<TextView>(R.id.readMoreContent)
        if (reward != null) {
            textView.text = HtmlCompat.fromHtml(reward, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            textView.text = "No reward content available."
        }

        val spinner = rootView.findViewById<Spinner>(R.id.fontSelectorSpinner)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.font_size_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        val sharedPreferences = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val selection = sharedPreferences.getInt("fontSize", 0)
        // The saved position is selected before the listener is attached. Spinner usually reports
        // its current selection once after layout, and that report is what applies the stored size
        // to the text.
        spinner.setSelection(selection)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is saved before the size is applied, so the choice is kept even for
                // a position that the when below does not handle.
                sharedPreferences.edit().putInt("fontSize", position).apply()
                // Position 0 gives 12ssp, 1 gives 10ssp and 2 gives 14ssp, and any other position
                // leaves the size unchanged. Each dimension is already converted to pixels, so it
                // is set with the PX unit to avoid scaling it twice.
                when (position) {
                    0 -> textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._12ssp).toFloat())
                    1 -> textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._10ssp).toFloat())
                    2 -> textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.intuit.ssp.R.dimen._14ssp).toFloat())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    /**
     * Runs whenever the fragment leaves the foreground. It brings back the navigation bar and
     * makes screenshots possible again, so the screen the user returns to works normally.
     */
    override fun onPause() {
        super.onPause()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.VISIBLE
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        (activity as? MainActivity)?.let { mainActivity ->
            val appName = getString(R.string.app_name)
            mainActivity.updateToolbarTitle(appName)
        }
    }

    /**
     * Repeats the window and toolbar setup from onViewCreated, because onPause undid it when the
     * user left.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.GONE
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        (activity as? MainActivity)?.let { mainActivity ->
            val title = arguments?.getString("title") ?: getString(R.string.app_name)
            mainActivity.updateToolbarTitle(title)
        }
    }
}
