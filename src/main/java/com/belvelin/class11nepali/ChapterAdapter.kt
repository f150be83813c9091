/*
 * Feeds a RecyclerView from a fixed list that mixes chapter rows and native ad rows, picking a
 * layout and view holder from each item's type. Chapter rows show either a non-clickable heading
 * or a clickable title that hands its Chapter to the listener set through
 * setOnChapterClickListener. Ad rows reuse the native ad kept in admob.nativeAdHolder1 or request
 * a new one. Whether an ad row loads anything depends on a flag string read from the MyPrefs
 * shared preferences.
 */
package com.belvelin.class11nepali

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.belvelin.class11nepali.ads.NativeTemplateStyle
import com.belvelin.class11nepali.ads.TemplateView
import com.belvelin.class11nepali.ads.admob

class ChapterAdapter(private val items: List<ListItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Callback for click events
    private var onChapterClickListener: ((Chapter) -> Unit)? = null

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than TYPE_AD gets a chapter row.
     */
    companion object {
        private const val TYPE_CHAPTER = 0
        private const val TYPE_AD = 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ListItem.ChapterItem -> TYPE_CHAPTER
            is ListItem.AdItem -> TYPE_AD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_AD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ad_item, parent, false)
            AdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)
            // The listener is captured at creation time, so setOnChapterClickListener must be
            // called before rows are first laid out; a later call does not reach holders that
            // already exist.
            ChapterViewHolder(view, onChapterClickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on onCreateViewHolder having built the holder that matches this
        // position's view type.
        if (item is ListItem.ChapterItem) {
            (holder as ChapterViewHolder).bind(item.chapter)
        } else if (item is ListItem.AdItem) {
            (holder as AdViewHolder).bind(holder.itemView.context)
        }
    }


    // ViewHolder for chapter item
    class ChapterViewHolder(
        itemView: View,
        private val clickListener: ((Chapter) -> Unit)?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val itemText: TextView = itemView.findViewById(R.id.itemText)
        private val itemSpecialText: TextView = itemView.findViewById(R.id.itemSpecialText)

        fun bind(chapter: Chapter) {
            // Titles containing #h1 in any letter case are headings, but only the exact lowercase
            // "#h1 " with its trailing space is removed, so "#h1 Part A" shows as "Part A".
            if (chapter.title.contains("#h1", true)) {
                // Header case: only show special text
                itemSpecialText.text = chapter.title.replace("#h1 ", "")
                itemSpecialText.visibility = View.VISIBLE

                // hide normal text
                itemText.visibility = View.GONE

                // disable click
                itemView.setOnClickListener(null)
            } else {
                // Normal case: only show normal text
                itemText.text = chapter.title
                // Both branches set both views' visibility and the click listener, because a
                // recycled holder may still carry a heading's or a title's state.
                itemSpecialText.visibility = View.GONE

                itemText.visibility = View.VISIBLE

                // enable click
                itemView.setOnClickListener {
                    clickListener?.invoke(chapter)
                }
            }
        }
    }


    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Makes bind look up, load or show an ad at most once per holder, however often the row is
         * rebound.
         */
        private var isBound: Boolean = false

        fun bind(context: Context) {
            if (!isBound) {
                val templateViewAd: TemplateView = itemView.findViewById(R.id.templateViewAd)
                val prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                val flags = prefs.getString("flags", "") ?: ""

                // Without the rcvnat substring in the stored flags, no ad is shown or requested
                // and the template stays as inflated.
                if (flags.contains("rcvnat")) {
                    // A non-null shared ad is shown directly instead of issuing a new request.
                    admob.nativeAdHolder1?.let {
                        // already preloaded
                        displayNat(it, templateViewAd)
                    } ?: run {
                        loadNat(context, templateViewAd)
                    }
                }
                isBound = true
            }
        }

        fun loadNat(context: Context, templateView: TemplateView) {
            val prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
            val nativeid = prefs.getString("nativ", "") ?: ""
            // The ad unit id comes from the nativ preference and is an empty string if none is
            // stored.
            val adLoader = AdLoader.Builder(context, nativeid)
                .forNativeAd { ad ->
                    if (admob.isHomeDestroyed) {
                        ad.destroy()
                    } else {
                        admob.nativeAdHolder1 = ad
                        displayNat(ad, templateView)
                    }
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(e: LoadAdError) {
                        // A failed load hides the ad slot.
                        templateView.visibility = View.GONE
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()

            adLoader.loadAd(AdRequest.Builder().build())
        }

        /**
         * Does nothing for a null ad; otherwise makes the template visible and fills it using
         * default styles.
         */
        private fun displayNat(ad: NativeAd?, templateView: TemplateView) {
            ad?.let {
                templateView.visibility = View.VISIBLE
                val styles = NativeTemplateStyle.Builder().build()
                templateView.setStyles(styles) // No style option

                templateView.setNativeAd(it)
            }
        }
    }

    override fun getItemCount(): Int = items.size


    // Method to set a click listener from outside
    fun setOnChapterClickListener(listener: (Chapter) -> Unit) {
        onChapterClickListener = listener
    }

}
