/*
 * Serves as the entry screen of the store sign-up flow: it colours the status bar and toolbar
 * beige and offers two buttons. Sign-up moves to the name step by posting a navigation action id
 * to the shared view model's progressEvent rather than navigating directly. Suggest-store opens
 * ContactUsActivity with entry data preset to the store-suggestion contact reason.
 */
package com.app.tgtg.activities.storesignup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.util.setFilteredOnClickListener
import app.refund.reason.ContactReason
import app.store.signup.SignupBaseFragment
import app.event.SingleEvent
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData

class StoreSignupIntroFragment: SignupBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.store_signup_main_view, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window = requireActivity().window
        ItemViewUtils.applyStatusBarColor(window, requireActivity(), R.color.background_beige)
        // toolBar is supplied by SignupBaseFragment; it gets the same beige as the status bar so
        // the two read as one band.
        toolBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_beige))

        view.findViewById<View>(R.id.signUpButton).let {
            it.setFilteredOnClickListener {
                // This fragment only posts the action id; whoever observes progressEvent performs
                // the move to the name step.
                getSignupViewModel().progressEvent.value = SingleEvent(R.id.action_storeSignupMainFragment_to_storeSignupNameFragment)
            }
        }

        view.findViewById<View>(R.id.suggestStoreBtn).let {
            it.setFilteredOnClickListener {
                Log.d("StoreSignupMainFragment", "store suggest click")
                // The entry data goes into the intent under the key "entryData", which
                // ContactUsActivity receives.
                val entryData = ContactUsEntryData(contactReason = ContactReason.STORE_SUGGESTION)
                val activity = activity as Activity
                val intent = Intent(activity, ContactUsActivity::class.java)
                intent.putExtra("entryData", entryData)
                // Started through the activity, so the result for request code 1000 reaches the
                // activity's onActivityResult rather than this fragment's.
                activity.startActivityForResult(intent, 1000)
                // Called right after starting so the right-to-left slide replaces the default
                // opening animation.
                activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
        }

    }

    override fun clearViewCache() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
