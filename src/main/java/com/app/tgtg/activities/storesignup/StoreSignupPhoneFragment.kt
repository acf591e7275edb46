/*
 * Collects the store's phone country code and number, and decides whether they must be submitted.
 * Two observers on the shared view model fill the fields from stored values, and a non-null number
 * also switches the title and description texts. Pressing Next checks the country code first, then
 * the number. An empty value shows its error text, disables Next and attaches a fresh watcher to
 * that field. When both are present, an unchanged pair only posts navigation to the country step.
 * A changed pair is written into the session's user data and submitted through phoneOnNext in the
 * view model's coroutine scope.
 */
package com.app.tgtg.activities.storesignup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util.setFilteredOnClickListener
import app.store.signup.CountryCodeWatcher
import app.store.signup.PhoneNumberWatcher
import app.store.signup.SignupBaseFragment
import app.store.signup.phoneOnNext
import com.app.tgtg.R
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class StoreSignupPhoneFragment : SignupBaseFragment() {

    private var countryCodeField: EditText? = null
    private var phoneNumberField: EditText? = null
    private var nextButton: Button? = null
    private var countryCodeErrorView: TextView? = null
    private var phoneNumberErrorView: TextView? = null
    /**
     * Both watcher fields remember the last watcher attached, so a repeated failed press can
     * remove it before adding a new one, leaving at most one watcher per field.
     */
    private var countryCodeWatcher: CountryCodeWatcher? = null
    private var phoneNumberWatcher: PhoneNumberWatcher? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.store_signup_phone_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val countryCodeLayout: TextInputLayout = view.findViewById(R.id.countryCodeLayout)
        countryCodeField = view.findViewById(R.id.countryCodeEditField)
        phoneNumberField = view.findViewById(R.id.phoneEditField)
        nextButton = view.findViewById(R.id.btnNext)
        countryCodeErrorView = view.findViewById(R.id.tvCCError)
        phoneNumberErrorView = view.findViewById(R.id.tvPNoError)

        // Each emission overwrites whatever the user typed, and a null value empties the field.
        // The title and description only change for a non-null number.
        viewModel.phoneNumberData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { phoneNumber ->
            phoneNumberField?.setText(phoneNumber)
            if(phoneNumber != null) {
                view.findViewById<TextView>(R.id.title).setText(R.string.join_tgtg_phone_title)
                view.findViewById<TextView>(R.id.description).setText(R.string.join_tgtg_phone_description)

            }
        })
        viewModel.phoneCountryCodeData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { countryCode ->
            countryCodeField?.setText(countryCode)
        })
        nextButton?.let{
            it.setFilteredOnClickListener {
                val countryCode = countryCodeField?.text.toString()
                val phoneNumber = phoneNumberField?.text.toString()


                // The country code is checked before the number, so when both are empty only the
                // country code error appears on this press.
                if (countryCode.isEmpty()) {
                    countryCodeErrorView?.visibility = View.VISIBLE
                    nextButton?.isEnabled = false
                    // Removes the watcher from an earlier failed press; without this, each press
                    // would stack another listener on the field.
                    countryCodeWatcher?.let { w -> countryCodeField?.removeTextChangedListener(w) }
                    countryCodeField?.addTextChangedListener(CountryCodeWatcher(this).also { countryCodeWatcher = it })
                } else if (phoneNumber.isEmpty()) {
                    phoneNumberErrorView?.visibility = View.VISIBLE
                    nextButton?.isEnabled = false
                    phoneNumberWatcher?.let { w -> phoneNumberField?.removeTextChangedListener(w) }
                    phoneNumberField?.addTextChangedListener(PhoneNumberWatcher(this).also { phoneNumberWatcher = it })
                } else {
                    hideKeyboard(activity)
                    with(viewModel) {
                        // The typed values are compared against the session's current user data,
                        // the same object that is updated below when the pair differs.
                        val userData = UserSession.instance.userData
                        // An unchanged number needs no update, so go straight to the country step
                        if(countryCode == userData.phoneCountryCode && phoneNumber == userData.phoneNumber){
                            progressEvent.value = SingleEvent(R.id.action_storeSignupPhoneFragment_to_storeSignupCountryFragment)
                        }
                        else {
                            // successEvent is set before the coroutine starts, so its observers
                            // run without waiting for phoneOnNext to finish.
                            successEvent.value = SingleEvent(true)
                            // The new pair is written into the session object before the submit. A
                            // later press with the same values then compares equal above and takes
                            // the navigation-only branch.
                            userData.phoneCountryCode = countryCode
                            userData.phoneNumber = phoneNumber
                            // Launched in viewModelScope, so the submit is tied to the view
                            // model's lifetime rather than to this fragment's view.
                            viewModelScope.launch {
                                    this@with.phoneOnNext(userData)
                            }
                        }
                    }
                }
            }
        }

        // Tracked once per view creation, after all listeners are set up.
        EventTrackingManager.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_PHONE)

    }

    override fun onSignupFinished() {}


}
