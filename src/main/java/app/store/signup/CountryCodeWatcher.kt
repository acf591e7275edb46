package app.store.signup

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.storesignup.StoreSignupPhoneFragment

/**
 * Added after an empty country code was submitted: typing a code hides the error and enables
 * Next again.
 */
class CountryCodeWatcher(private val fragment: StoreSignupPhoneFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val view = fragment.view ?: return
        if (!s.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tvCCError).visibility = View.INVISIBLE
            view.findViewById<Button>(R.id.btnNext).isEnabled = true
        }
    }
}
