/*
 * Inflates the alert banner layout into itself and lets callers fill it with a circular store logo
 * in either of two slots, a subtext line and whether the second slot is visible. Each view is
 * looked up by id on every call.
 */
package com.app.tgtg.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.ItemViewUtils
import butterknife.ButterKnife
import com.app.tgtg.R

class AlertBanner(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {
    init {
        inflate(context, R.layout.alert_banner, this)
        ButterKnife.bind(this, this)
    }

    fun loadStoreLogo(firstLogo: Boolean, url: String?) {
        val ivLogo = findViewById<ImageView>(if (firstLogo) R.id.ivStoreLogo else R.id.ivStoreLogo2)
        // The view's context must be an Activity, or this cast throws.
        ItemViewUtils.loadCircleImage(context as Activity, url, ivLogo)
    }

    /**
     * Returns the banner itself through apply, so the call can be chained.
     */
    fun setSubtext(subtext: String) = apply {
        findViewById<TextView>(R.id.tvBannerSubtext).visibility = VISIBLE
        findViewById<TextView>(R.id.tvBannerSubtext).text = subtext
    }

    fun setSecondLogoVisible(show: Boolean) {
        findViewById<ImageView>(R.id.ivStoreLogo2).visibility = if (show) VISIBLE else GONE
    }
}
