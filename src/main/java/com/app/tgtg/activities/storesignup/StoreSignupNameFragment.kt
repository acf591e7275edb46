/*
 * Collects the store name as the first step of store signup. The screen is inflated and painted
 * white, and its Next button stays disabled until the name field holds text. Pressing Next hides
 * the keyboard, copies the typed text into the view model shared through the signup base class,
 * and posts a one-shot navigation event towards the email step. The screen view is tracked each
 * time the view is created.
 */
package com.app.tgtg.activities.storesignup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.event.SingleEvent
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util.setFilteredOnClickListener
import app.util.setTextChangedListener
import app.store.signup.SignupBaseFragment
import app.util2.ItemViewUtils
import com.app.tgtg.R

class StoreSignupNameFragment : SignupBaseFragment() {

    private var nameField: EditText? = null
    private var nextButton: Button? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.store_signup_name_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ItemViewUtils.applyStatusBarColor(requireActivity().window, requireActivity(), android.R.color.white)
        toolBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        nameField = view.findViewById(R.id.nameEditField)
        nextButton = view.findViewById(R.id.btnNext)
        // Starts disabled because the field is empty at first; only the text listener below turns
        // it on.
        nextButton?.isEnabled = false
        nextButton?.let {
            it.setFilteredOnClickListener {
                hideKeyboard(activity)
                with(viewModel) {
                    val store_name = nameField?.text.toString()
                    phoneNumberToSubmit = store_name
                    // Navigation does not happen here: the action id is set on the view model's
                    // progressEvent, and whatever observes it moves to the email step.
                    progressEvent.value = (SingleEvent(R.id.action_storeSignupNameFragment_to_storeSignupEmailFragment))
                }
            }
        }

        nameField?.let {
            // Runs on every edit, so clearing the field disables Next again.
            it.setTextChangedListener { text ->
                nextButton?.isEnabled = text.isNotEmpty()
            }
        }

        EventTrackingManager.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_NAME)
    }

    override fun onSignupFinished() {}

}
