/*
 * Handles the email step of the store sign-up: it shows the email held by the shared view model,
 * lets the user edit it and validates it when Next is tapped. The Next button's enabled state
 * follows two rules: when the view model's value arrives it reflects ItemViewUtils.isInvalidEmail,
 * and while typing it only reflects whether the text is non-empty. On a valid tap, a changed email
 * is written to the session user and sent with emailOnNext, whereas an unchanged one goes straight
 * to the phone step through progressEvent.
 */
package com.app.tgtg.activities.storesignup

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.setFilteredOnClickListener
import app.util.setTextChangedListener
import app.store.signup.emailOnNext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.store.signup.SignupBaseFragment
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util2.ItemViewUtils
import com.app.tgtg.R

class StoreSignupEmailFragment: SignupBaseFragment() {

    /**
     * These three views are bound in onViewCreated and stay null before it runs.
     */
    var emailField: EditText? = null
    var nextButton: Button? = null
    var errorText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.store_signup_email_view, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emailField = view.findViewById<EditText?>(R.id.emailEditField)
        nextButton = view.findViewById<Button?>(R.id.btnNext)
        errorText = view.findViewById<TextView?>(R.id.tvError)

        getSignupViewModel().emailData.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(emailData: Any?) {
                // A null value leaves the field empty and keeps the layout's default title and
                // description.
                val data = emailData as String?
                emailField?.setText(data)
                data ?. let {
                    view.findViewById<TextView>(R.id.title).setText(R.string.join_tgtg_email_title)
                    view.findViewById<TextView>(R.id.description).setText(R.string.join_tgtg_email_description)
                }
                nextButton?.let {
                    // This uses the full email check, unlike the text watcher below, which only
                    // tests for emptiness.
                    it.setEnabled(!ItemViewUtils.isInvalidEmail(emailField?.text.toString()))
                }
            }
        })

        emailField?.let {
            it.setTextChangedListener({ s: Editable?->
                nextButton?.setEnabled(!s.isNullOrEmpty())
                errorText?.let {text->
                    text.visibility = View.INVISIBLE
                }
            })
        }

        nextButton?.let { btn->
            btn.setFilteredOnClickListener {
                if (ItemViewUtils.isInvalidEmail(emailField?.text.toString())) {
                    errorText?.let {
                        it.visibility = View.VISIBLE
                    }
                    // Next stays disabled until the next text change re-enables it through the
                    // watcher above.
                    nextButton?.setEnabled(false)
                } else {
                    errorText?.let {
                        it.visibility = View.INVISIBLE
                    }
                    hideKeyboard(activity)
                    val viewModel = getSignupViewModel()
                    val email = emailField?.text.toString()
                    val userData = UserSession.instance.userData
                    // Compared with the session email, so re-submitting an unchanged address sends
                    // no request.
                    if (email != userData.email) {
                        // successEvent is set to true before the request is launched, not after it
                        // returns.
                        viewModel.successEvent.value = SingleEvent(true)
                        // The email is written into the session's userData object before
                        // emailOnNext receives that same object.
                        userData.email = email
                        viewModel.viewModelScope.launch { viewModel.emailOnNext(userData) }
                    } else {
                        viewModel.progressEvent.value = SingleEvent(R.id.action_storeSignupEmailFragment_to_storeSignupPhoneFragment)
                    }
                    // Both valid branches re-enable Next, so it stays usable if the user comes
                    // back to this step.
                    nextButton?.setEnabled(true)
                }
            }
        }
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_EMAIL)
    }

    override fun clearViewCache() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
