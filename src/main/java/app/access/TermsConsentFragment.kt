/*
 * Runs a bottom sheet where the user picks a country, accepts the terms and then starts a Facebook
 * or Google sign-in. On view creation it shows a loader and subscribes to the view model's country
 * list, errors and login messages before asking it to load countries. When countries arrive,
 * updateCountry writes the chosen country into the view model and into the consent view, which
 * fills in the terms and privacy links. The continue button's enabled state follows the consent
 * checkbox, and a tap hands off to the social helper chosen by viewModel.loginType.
 */
package app.access

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.auth.social.FacebookLoginHelper
import app.auth.social.GoogleSignInHelper
import app.event.EventObserver
import app.util.setFilteredOnClickListener
import app.ui.feedback.CountryPopup
import com.app.tgtg.R
import com.app.tgtg.activities.access.TermsConsentView
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.Country
import com.facebook.login.widget.LoginButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util2.ItemViewUtils

class TermsConsentFragment: BottomSheetDialogFragment() {
    /**
     * Scoped to the activity's ViewModelStore, so this fragment shares one AccessViewModel, with
     * its selected country, login type and helpers, with everything else using that same store.
     */
    private val viewModel : AccessViewModel by createViewModelLazy(AccessViewModel::class, {requireActivity().viewModelStore},{requireActivity().defaultViewModelProviderFactory})
    /**
     * Stays null until a non-empty country list arrives, so tapping the country field before then
     * does nothing.
     */
    private var countryListPopup : CountryPopup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.terms_bottom_sheet, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader stays visible until the countries observer first fires.
        requireView().findViewById<TGTGLoadingView>(R.id.loading).visibility = View.VISIBLE

        viewModel.countries.observe(this) {
            requireView().findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
            when {
               // An empty list shows an error and calls dismiss(). Otherwise the popup is built and the
               // network country is preselected, which may be null.
               it.isEmpty() -> {
                   Toast.makeText(context, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
                   dismiss()
               }
               else -> {
                   countryListPopup = CountryPopup(requireContext(), it, AccessCountryListener(this))
                   viewModel.selectedCountry = ItemViewUtils.findNetworkCountry(requireContext(), it)
                   updateCountry(viewModel.selectedCountry)
               }
           }
        }
        // Any error event shows a toast and closes the sheet.
        viewModel.errors.observe(this, EventObserver {
            ItemViewUtils.showErrorToast(requireContext(), it)
            dismiss()
        })
        viewModel.loginMessages.observe(this, EventObserver {
            when (it.code) {
                // Codes 1, 3, 4 and 5 are ignored here. Every other code shows a toast and calls
                // dismiss(), and a missing message resource falls back to a generic text.
                1, 3, 4, 5 -> {}
                2 -> {
                    Toast.makeText(requireContext(), resources.getText(it.messageResId ?: R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                6 -> {
                    Toast.makeText(requireContext(), resources.getText(it.messageResId ?: R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                // Code 7 ignores messageResId and always shows the no-internet text.
                7 -> {
                    Toast.makeText(requireContext(), resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                else -> {
                    Toast.makeText(requireContext(), resources.getText(it.messageResId ?: R.string.generic_error_servers_are_busy), Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            }
        })
        // Called after all observers are attached, so the result reaches the countries observer.
        viewModel.loadCountryList()
        requireView().findViewById<TextView>(R.id.etCountryText).setFilteredOnClickListener {
            // The tapped view is only the anchor for the popup's window; Gravity.CENTER with zero
            // offsets places the popup at the centre of the screen.
            countryListPopup?.showAtLocation(it, Gravity.CENTER, 0, 0)
        }
        requireView().findViewById<TermsConsentView>(R.id.termsView).also {
            it.setConsentEnabled(true)
            it.setConsentVisible(true)
            // Each checkbox change sets the continue button's enabled state to the checked value.
            it.setOnChecked {
                requireView().findViewById<Button>(R.id.btnContinue).isEnabled = it
            }
        }
        requireView().findViewById<Button>(R.id.btnContinue).setFilteredOnClickListener {
            if (ItemViewUtils.isNetworkAvailable(requireContext())){
                // Disabled before sign-in starts to block a second tap; in this file only a later
                // consent change turns it back on.
                requireView().findViewById<Button>(R.id.btnContinue).isEnabled = false

                requireView().findViewById<TGTGLoadingView>(R.id.loading).visibility = View.VISIBLE

                when (viewModel.loginType) {
                    // The helper is stored on the view model, then a programmatic click on its
                    // LoginButton starts the Facebook flow, and FacebookLoginAdapter feeds the
                    // outcome into the view model.
                    LoginType.FACEBOOK_USER -> {
                        viewModel.facebookLoginHelper = FacebookLoginHelper(requireView().findViewById<LoginButton>(R.id.btnFacebookLogin))
                        viewModel.facebookLoginHelper?.also {
                            it.listener = FacebookLoginAdapter(viewModel)
                            it.loginButton.performClick()
                        }
                    }
                    else -> {
                        // Any login type other than FACEBOOK_USER takes the Google path. The
                        // intent is launched from the activity with request code 4321, so its
                        // result goes to the activity, not to this fragment.
                        viewModel.googleLoginHelper = GoogleSignInHelper(requireActivity())
                        viewModel.googleLoginHelper?.also {
                            it.listener = GoogleLoginAdapter(viewModel)
                            it.activity.startActivityForResult(it.signInClient.signInIntent, 4321)
                        }
                    }
                }
            } else {
                // When offline, only a toast is shown; the button and loader are left as they
                // were, so the user can tap again.
                Toast.makeText(requireContext(), resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT).show()
            }
        }
        // Logged on every view creation, after all listeners are set.
        EventTrackingManager.track(AnalyticsEvent.SCREEN_THIRDPARTY_TERMS)
    }
    /**
     * Keeps viewModel.selectedCountry, the country field and the consent text in step. A null
     * country shows a placeholder and empty links, and a country without a terms or privacy URL
     * passes an empty string for that link.
     */
    fun updateCountry(country: Country?) {
        viewModel.selectedCountry = country
        requireView().findViewById<TermsConsentView>(R.id.termsView).setCountry(country)
        when (country) {
            null -> {
                requireView().findViewById<TextView>(R.id.etCountryText).also{
                    it.setText(R.string.terms_no_country_selected)
                }
                requireView().findViewById<TermsConsentView>(R.id.termsView).also {
                    it.setConsentText(requireActivity(), R.string.terms_agree_terms_and_conditions, "", "")
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.etCountryText).also{
                    it.text = country.displayName
                }
                requireView().findViewById<TermsConsentView>(R.id.termsView).also {
                    it.setConsentText(requireActivity(), R.string.terms_agree_terms_and_conditions, country.termsUrl ?: "", country.privacyUrl ?: "")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
