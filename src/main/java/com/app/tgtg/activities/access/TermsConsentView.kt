package com.app.tgtg.activities.access

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.app.tgtg.model.remote.Country
import unnamed.TermsCheckedListener

/**
 * The terms checkbox of the sign-up screens, with the consent text that links the selected
 * country's terms and privacy policy. The listener set with setOnChecked hears whether the terms
 * are accepted: the box is ticked and a country is selected.
 */
class TermsConsentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val checkBox = CheckBox(context)
    private val consentText = TextView(context)
    private var country: Country? = null
    private var onChecked: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        consentText.movementMethod = LinkMovementMethod.getInstance()
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(consentText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        checkBox.setOnCheckedChangeListener(TermsCheckedListener(0, this))
    }

    fun setCountry(country: Country?) {
        this.country = country
        setTermsChecked(checkBox.isChecked)
    }

    /** The text of textRes with the terms and privacy URLs filled in, as links. */
    fun setConsentText(activity: Activity, textRes: Int, termsUrl: String, privacyUrl: String) {
        consentText.text = HtmlCompat.fromHtml(activity.getString(textRes, termsUrl, privacyUrl), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun setConsentEnabled(enabled: Boolean) {
        checkBox.isEnabled = enabled
    }

    fun setConsentVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnChecked(listener: (Boolean) -> Unit) {
        onChecked = listener
    }

    fun setTermsChecked(checked: Boolean) {
        onChecked?.invoke(checked && country != null)
    }
}
