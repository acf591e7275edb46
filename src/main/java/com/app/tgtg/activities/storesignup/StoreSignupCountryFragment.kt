/*
 * Handles the country step of the store sign-up: it shows a country picker and asks the user to
 * confirm converting to a store. It observes the shared sign-up view model's country list,
 * rebuilds a CountryPopup from each emission and shows any country the view model already holds;
 * getCountriesList is launched on the view model's scope to load that list. The Next button opens
 * a confirmation dialog whose positive action is ConfirmStoreAction. When the view model's
 * loadingEvent fires, the sign-up activity returns RESULT_OK, opens MainActivity on the store tab
 * and finishes.
 */
package com.app.tgtg.activities.storesignup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.observeEvent
import app.util.setFilteredOnClickListener
import app.core.common.activities.storesignup.ConfirmStoreAction
import app.core.common.activities.storesignup.CountryClickListener
import app.store.signup.getCountriesList
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.core.common.activities.storesignup.CountrySelectionListener
import app.store.signup.SignupBaseFragment
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.CountryPopup
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.Country
import androidx.lifecycle.MutableLiveData
import java.util.ArrayList

class StoreSignupCountryFragment: SignupBaseFragment() {

    /**
     * Bound in onCreateView and null before it runs.
     */
    var countryText: TextView? = null

    /**
     * Replaced by a fresh popup on each country-list emission and null until the first one.
     */
    var countryAdapter: CountryPopup? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.store_signup_country_view, container, false)

        view.findViewById<ImageView?>(R.id.ivToolbarBack)
        countryText = view.findViewById<TextView>(R.id.countryField)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val countryObserver = object: Observer<Any?> {
            override fun onChanged(countryList: Any?) {
                // Each emission is cast unchecked to ArrayList<Country>; only the shown line
                // relies on that element type.
                val list = countryList as ArrayList<Country>
                countryAdapter = CountryPopup(context, list, CountrySelectionListener(this@StoreSignupCountryFragment))
                // The click listener is attached only inside the observer, so taps on the country
                // field do nothing until the first list arrives.
                countryText?.let { text -> text.setFilteredOnClickListener(CountryClickListener(this@StoreSignupCountryFragment)) }
                // If the view model already has a selected country, its displayName replaces the
                // field text.
                getSignupViewModel().country?.let { country->
                    countryText?.text = country.displayName
                }
            }
        }
        (getSignupViewModel().lazyLiveData.value as MutableLiveData<Any?>).observe(viewLifecycleOwner, countryObserver)

        getSignupViewModel().loadingEvent.observeEvent(viewLifecycleOwner) {
            // The cast assumes the host activity is StoreSignupActivity; any other host throws
            // ClassCastException here.
            val activity = activity as StoreSignupActivity
            activity.setResult(Activity.RESULT_OK)
            // The typed null casts pick the Parcelable and String putExtra overloads, since a bare
            // null would be ambiguous between them.
            val intent = Intent(activity, MainActivity::class.java)
                .putExtra("DESTINATION", MainTab.MY_STORE)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            activity.startActivity(intent)
            // Applied right after startActivity so the rotate animations replace the default
            // transition into the main screen.
            activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
            // Finishing removes the sign-up activity, so back from the main screen does not return
            // here.
            activity.finish()
        }

        val viewModel = getSignupViewModel()
        // Launched in viewModelScope, so the load is tied to the view model's lifetime rather than
        // this view's.
        viewModel.viewModelScope.launch { viewModel.getCountriesList() }

        view.findViewById<View>(R.id.btnNext).let { button ->
            button.setFilteredOnClickListener {
                val confirmPopup = ConfirmPopupBuilder(activity)
                confirmPopup.setTitle(R.string.join_tgtg_convert_to_store_dialog_title)
                confirmPopup.setMessage(R.string.join_tgtg_convert_to_store_dialog_description)
                confirmPopup.setPositiveText(R.string.join_tgtg_convert_to_store_dialog_positive)
                // Only the positive button gets an action; the negative button carries just its
                // text.
                confirmPopup.setPositiveAction(ConfirmStoreAction(this@StoreSignupCountryFragment))
                confirmPopup.setNegativeText(R.string.join_tgtg_convert_to_store_dialog_negative)
                confirmPopup.show()
                // Tracked on each Next tap, at the moment the confirmation dialog is shown.
                EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_CONFIRMATION)
            }
        }

        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_COUNTRY)
    }

    companion object {
        const val initialPosition = 0
    }

    override fun clearViewCache() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
