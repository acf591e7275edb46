/*
 * Builds a rounded continue button for the landing screen from one Provider. The provider
 * attribute selects an enum entry, and that entry's icon, text colour and label go to a single
 * centred TextView added as the only child. A positive background resource replaces this layout's
 * background. The button also makes itself visible whenever an animation starts on it.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.navigation.StyleableIds
import app.util2.ItemViewUtils
import com.app.tgtg.R
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class LandingContinueButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, R.style.rounded_button) {
    init {
        // The first provider is used when no provider attribute is given
        val id = attrs?.let {
            // The attribute array is read at index 0. Its integer is used directly as a Provider
            // ordinal, so 2 selects GOOGLE.
            context.obtainStyledAttributes(it, StyleableIds.singleAttrIds, 0, 0).run {
                if (this.hasValue(0)) {
                    val id = this.getInt(0, 0)
                    Provider.values()[id]
                } else {
                    Provider.values()[0]
                }.also {
                    // recycle runs in both branches once the Provider is chosen, so the TypedArray
                    // is released before the value leaves run.
                    recycle()
                }
            }
        } ?: Provider.values()[0]

        val iconRes = ContextCompat.getDrawable(context, id.icon)

        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // a square whose side is ItemViewUtils.dpToPx(18).
        val iconWidth = ItemViewUtils.dpToPx(RESOURCE_WIDTH_DP)
        iconRes?.setBounds(0, 0, iconWidth, iconWidth)

        addView(TextView(context).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            layoutParams = params
            background = null

            // The label takes neither focus nor clicks, so touches reach this layout.
            isFocusable = false
            isClickable = false

            minWidth = 0
            minHeight = 0

            isAllCaps = true
            typeface = ResourcesCompat.getFont(context, R.font.gilroy)
            setTextColor(ContextCompat.getColor(context, id.textColor))
            setText(id.text)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            setCompoundDrawables(iconRes, null, null, null)
            // The 40 is in pixels, while the text size above is given in dp.
            compoundDrawablePadding = 40
        })

        val backResource = id.background
        // A value of zero or less leaves the style's background in place.
        if (backResource > 0) {
            background = context.getDrawable(backResource)
        }
    }

    override fun startAnimation(animation: Animation?) {
        // Setting visibility first lets a button that starts hidden be animated in without a
        // separate visibility call.
        visibility = VISIBLE
        super.startAnimation(animation)
    }

    /**
     * The ways to continue from the landing screen, chosen with the provider attribute (its enum
     * values are the ordinals): the icon, text colour, label and background of each.
     */
    enum class Provider(
        @DrawableRes val icon: Int,
        @ColorRes val textColor: Int,
        @StringRes val text: Int,
        @DrawableRes val background: Int
    ) {
        EMAIL(R.drawable.ic_landing_email, R.color.white, R.string.landing_continue_with_email, R.drawable.landing_button_email),
        FACEBOOK(R.drawable.ic_landing_facebook, R.color.white, R.string.landing_continue_with_facebook, R.drawable.landing_button_facebook),
        GOOGLE(R.drawable.ic_landing_google, R.color.black, R.string.landing_continue_with_google, R.drawable.landing_button_google)
    }

    companion object {
        private const val RESOURCE_WIDTH_DP = 18
    }
}
