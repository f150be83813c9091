/*
 * Builds the launcher screen by setting the layout and toolbar and loading the bundled content.
 * Only on a fresh start, with no saved state, does it put HomeFragment in place and possibly show
 * the rating dialog. loadContent runs before that transaction, so the table and the ad keys in
 * MyPrefs are filled before any screen reads them. updateToolbarTitle is public, so code that
 * holds this activity can retitle the shared toolbar.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.json.JSONObject

/**
 * The launcher screen. Each start refills the stories table and the ad settings from
 * assets/content.json, then shows the chapter list in frame_layout.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))

        // Runs on every onCreate, recreation after a configuration change included, so the content
        // is reloaded each time the activity is created.
        loadContent()

        // On recreation the fragment manager restores the screen that was shown, and replacing it
        // here would throw the user back to the list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, HomeFragment())
                .commit()

            val prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
            // The rating dialog shows unless DISABLED was stored as true; a missing key counts as
            // false.
            if (!prefs.getBoolean("DISABLED", false)) {
                RateItDialogFragment().show(supportFragmentManager, "rate")
            }
        }
    }

    private fun loadContent() {
        val content = JSONObject(assets.open("content.json").bufferedReader().use { it.readText() })

        val dbHelper = DBHelper(this)
        dbHelper.dropTable()
        val chapters = content.getJSONArray("chapters")
        for (i in 0 until chapters.length()) {
            val row = chapters.getJSONObject(i)
            dbHelper.insertChapter(
                Chapter(row.getString("title"), row.getString("story"), row.getString("rewardTxt"), row.getString("reward"))
            )
        }

        val settings = content.getJSONObject("settings")
        val editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
        // getString throws a JSONException when any of these keys is missing from settings, and so
        // does a chapter row without one of its four fields; either way onCreate fails.
        for (key in listOf("flags", "banner", "nativ", "interstitial", "rewarded")) {
            editor.putString(key, settings.getString(key))
        }
        editor.apply()
    }

    fun updateToolbarTitle(title: String) {
        supportActionBar?.title = title
    }
}
