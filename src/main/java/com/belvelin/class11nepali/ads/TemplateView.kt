/*
 * A custom view that inflates the medium ad layout into itself and keeps references to its parts.
 * setNativeAd copies an ad's texts and icon into those parts, then registers the ad with the
 * enclosing ad view.
 */
package com.belvelin.class11nepali.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belvelin.class11nepali.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Shows a native ad in the medium template: headline, body, call to action and icon.
 */
class TemplateView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val nativeAdView: NativeAdView
    private val primaryView: TextView
    private val bodyView: TextView
    private val callToActionView: Button
    private val iconView: ImageView

    init {
        // Passing this as the root attaches the inflated layout as a child, so the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.gnt_medium_template_view, this)
        nativeAdView = findViewById(R.id.native_ad_view)
        primaryView = findViewById(R.id.primary)
        bodyView = findViewById(R.id.body)
        callToActionView = findViewById(R.id.cta)
        iconView = findViewById(R.id.icon)
    }

    fun setStyles(styles: NativeTemplateStyle) {
        // The default style, the only one the app builds, keeps the template's own look.
    }

    fun setNativeAd(nativeAd: NativeAd) {
        primaryView.text = nativeAd.headline
        bodyView.text = nativeAd.body
        callToActionView.text = nativeAd.callToAction
        // An ad without an icon passes null here, which clears the image.
        iconView.setImageDrawable(nativeAd.icon?.drawable)
        // Called last, once the child views already hold the ad's assets.
        nativeAdView.setNativeAd(nativeAd)
    }
}
