/*
 * Drives a screen that either logs an existing user in by email or signs a new user up, depending
 * on the "EXISTING_USER" intent extra. onCreate reads the mode, wires observers on AccessViewModel
 * and then calls configureMode, which changes the shared layout's texts and visibility. In sign-up
 * mode it also loads the country list, preselects a country through updateCountry and stores it on
 * the view model. The submit button checks the inputs locally and then starts a login or sign-up
 * coroutine on a new UserService. The outcome comes back through the view model's LiveData, which
 * shows errors, toasts, popups or navigation.
 */
package com.app.tgtg.activities.access

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.event.EventObserver
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.CountryPopup
import app.nav.ActivityTarget
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.auth.social.UserService
import app.auth.social.loginByEmailCoroutine
import app.auth.social.signUpByEmailCoroutine
import app.base.BaseActivity
import app.access.AccessViewModel
import app.access.resetPassword
import app.access.EmailAccessCountryListener
import app.access.ShowEmailAccessAction
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch

class EmailAccessActivity : BaseActivity() {

    companion object {
        private const val emptyIndex = 0

    }

    /**
     * The factory reads the location-enabled flag once, when the view model is first created.
     * Later changes to location settings do not reach this instance.
     */
    private val viewModel: AccessViewModel by viewModels {
        AccessViewModel.Factory(LocationManager2.get(this).isLocationEnabled())
    }
    /**
     * Set from the intent in onCreate before configureMode runs. True means login mode, and false,
     * the default, means sign-up mode.
     */
    var existingUser: Boolean = false
    /**
     * Built only in sign-up mode, once a non-empty country list arrives. It stays null until then,
     * so a tap on the country field does nothing before the list loads.
     */
    private var countryPopup: CountryPopup? = null

    /**
     * Keeps the view model's selectedCountry and the terms view in step with the chosen country.
     * Submitting a sign-up depends on that selectedCountry.
     */
    fun updateCountry(country: Country?) {
        viewModel.selectedCountry = country
        val termsConsentView = findViewById<TermsConsentView>(R.id.termsView)
        termsConsentView.setCountry(country)

        // With no country, the field shows the "no country selected" text and the consent text
        // gets empty terms and privacy URLs. A country with null URLs likewise falls back to empty
        // strings.
        if (country == null) {
            findViewById<TextView>(R.id.etCountryText).text =
                resources.getString(R.string.terms_no_country_selected)
            findViewById<TermsConsentView>(R.id.termsView).setConsentText(this, R.string.terms_agree_terms_and_conditions,
                "","")
        } else {
            findViewById<TextView>(R.id.etCountryText).text = country.displayName
            findViewById<TermsConsentView>(R.id.termsView).setConsentText(this, R.string.terms_agree_terms_and_conditions,
                country.termsUrl ?: "", country.privacyUrl ?: "")
        }
    }

    /**
     * Showing the error also hides the loading view, so a failed email check never leaves the
     * spinner running. Hiding the error leaves the loading view as it is.
     */
    private fun setEmailErrorState(shouldShowError: Boolean) {
        if (shouldShowError) {
            findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
            findViewById<TextView>(R.id.emailError).visibility = View.VISIBLE
            findViewById<TextInputEditText>(R.id.emailInput).background =
                getDrawable(R.drawable.signup_input_error_background)
        } else {
            findViewById<TextView>(R.id.emailError).visibility = View.GONE
            findViewById<TextInputEditText>(R.id.emailInput).background =
                getDrawable(R.drawable.signup_input_background)

        }
    }

    /**
     * messageId is only read when an error is shown. Callers that hide the error still pass a
     * resource that goes unused.
     */
    private fun setPasswordErrorState(shouldShowError: Boolean,messageId : Int) {
        if (shouldShowError) {
            findViewById<TextView>(R.id.passwordError).text = getString(messageId)
            findViewById<TextView>(R.id.passwordError).visibility = View.VISIBLE
            findViewById<TextInputEditText>(R.id.passwordInput).background =
                getDrawable(R.drawable.signup_input_error_background)
            findViewById<ImageButton>(R.id.passwordClear).visibility = View.VISIBLE
            findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
            // This listener is installed again each time the error is shown. Clearing resets the
            // field to empty, focused and error-free, and hides the clear button.
            findViewById<ImageButton>(R.id.passwordClear).setFilteredOnClickListener {
                findViewById<TextInputEditText>(R.id.passwordInput).setText("")
                findViewById<TextInputEditText>(R.id.passwordInput).requestFocus()
                findViewById<TextView>(R.id.passwordError).visibility = View.GONE
                findViewById<ImageButton>(R.id.passwordClear).visibility = View.GONE
                findViewById<TextInputEditText>(R.id.passwordInput).background =
                    getDrawable(R.drawable.signup_input_background)
            }
        } else {
            findViewById<TextView>(R.id.passwordError).visibility = View.GONE
            findViewById<TextInputEditText>(R.id.passwordInput).background =
                getDrawable(R.drawable.signup_input_background)
            findViewById<ImageButton>(R.id.passwordClear).visibility = View.GONE
        }
    }

    /**
     * With no argument this re-enables the button. The terms checkbox callback passes its checked
     * state instead.
     */
    private fun setSignupEnabled(enabled: Boolean = true) {
        findViewById<Button>(R.id.btnSignup).isEnabled = enabled
    }

    /**
     * Must run after setContentView, because every branch looks up views in the inflated layout.
     * Both branches clear the password and hide both error texts, so switching modes starts from
     * clean fields.
     */
    fun configureMode() {
        if(existingUser) {
            findViewById<TGTGLoadingView>(R.id.loading)?.visibility = View.GONE
            findViewById<TermsConsentView>(R.id.termsView).setConsentVisible(false)
            findViewById<TextView>(R.id.toolbarTitle).setText(R.string.log_in_title)
            findViewById<TextView>(R.id.countryTitle)?.visibility = View.GONE
            findViewById<TextView>(R.id.etCountryText)?.visibility = View.GONE
            findViewById<TextView>(R.id.passwordTitle).setText(getString(R.string.log_in_password))
            findViewById<TextInputEditText>(R.id.passwordInput).hint = getString(R.string.log_in_password_hint)
            findViewById<TextInputEditText>(R.id.passwordInput)?.text?.clear()
            findViewById<TextView>(R.id.passwordError).visibility = View.GONE
            findViewById<TextView>(R.id.emailError).visibility = View.GONE
            findViewById<Button>(R.id.btnSignup).text = getString(R.string.log_in_button)
            findViewById<Button>(R.id.btnForgotPw).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info).visibility = View.INVISIBLE
            // The reset is only started for an address that passes isValidEmail. The button label
            // switches to the resend text right away, without waiting for the request to finish.
            // The info text appears only through the passwordResetSent observer in onCreate.
            findViewById<Button>(R.id.btnForgotPw).setFilteredOnClickListener {
                val email = findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                if (isValidEmail(email)) {
                    viewModel.viewModelScope.launch {
                        resetPassword(viewModel, email)
                    }
                    findViewById<Button>(R.id.btnForgotPw).setText(R.string.log_in_forgot_password_resend)
                } else {
                    setEmailErrorState(true)
                }
            }

        } else {
            findViewById<TermsConsentView>(R.id.termsView).setConsentVisible(true)
            findViewById<TextView>(R.id.toolbarTitle).setText(R.string.sign_up_title)
            findViewById<TextView>(R.id.countryTitle)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.etCountryText)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.passwordTitle).setText(getString(R.string.sign_up_create_password))
            findViewById<TextInputEditText>(R.id.passwordInput).hint =
                getString(R.string.sign_up_create_password_hint)
            findViewById<TextInputEditText>(R.id.passwordInput)?.text?.clear()
            findViewById<TextView>(R.id.passwordError).visibility = View.GONE
            findViewById<TextView>(R.id.emailError).visibility = View.GONE
            findViewById<Button>(R.id.btnForgotPw).visibility = View.GONE
            findViewById<TextView>(R.id.info).visibility = View.INVISIBLE

            // The loading view stays visible until the countries observer fires, which then hides
            // it on both the empty and the non-empty path.
            findViewById<TGTGLoadingView>(R.id.loading).visibility = View.VISIBLE
            viewModel.countries.observe(this, object : Observer<ArrayList<Country>> {
                override fun onChanged(countries: ArrayList<Country>) {
                    findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
                    // Sanity check: countries.size != 0

                    if (countries.isEmpty()) {
                        // An empty country list leaves nothing to pick, so the screen shows a
                        // generic error and goes back.
                        Toast.makeText(
                            this@EmailAccessActivity,
                            R.string.generic_err_undefined_error,
                            Toast.LENGTH_SHORT
                        ).show()
                        onBackPressed()
                    } else {
                        countryPopup = CountryPopup(
                            this@EmailAccessActivity, countries,
                            EmailAccessCountryListener(this@EmailAccessActivity)
                        )
                        // The country returned by findNetworkCountry is stored on the view model
                        // and then passed to updateCountry, which stores it again and refreshes
                        // the field and terms text.
                        viewModel.selectedCountry =
                            ItemViewUtils.findNetworkCountry(this@EmailAccessActivity, countries)
                        updateCountry(viewModel.selectedCountry)
                    }
                }

            })

            // Called after the observer is attached, so the result of this load reaches onChanged.
            viewModel.loadCountryList()

            findViewById<TextView>(R.id.etCountryText).setFilteredOnClickListener {
                countryPopup?.showAtLocation(it, Gravity.CENTER, 0, 0)
            }

        }
    }

    /**
     * Returns false for an empty string before ItemViewUtils is asked. Any non-empty address is
     * accepted unless ItemViewUtils.isInvalidEmail rejects it.
     */
    private fun isValidEmail(email: String): Boolean {
        if (email.isNotEmpty() && !ItemViewUtils.isInvalidEmail(email)) {
            return true
        }
        return false
    }

    /**
     * The keyboard is hidden after the superclass handles back, so it is dismissed even while the
     * activity is closing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ItemViewUtils.hideKeyboard(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before the content view is set, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.email_access_view)

        existingUser = intent.getBooleanExtra("EXISTING_USER", false)

        val termsConsentView = findViewById<TermsConsentView>(R.id.termsView)
        // In login mode the consent view is hidden, and configureMode hides it again.
        termsConsentView.setConsentEnabled(true)
        termsConsentView.setConsentVisible(!existingUser)
        // The checkbox state enables or disables the submit button directly. Unchecking consent
        // blocks sign-up.
        termsConsentView.setOnChecked {
            setSignupEnabled(it)
        }

        // Any error event shows a toast and closes the activity. The user is not left on a
        // half-finished form.
        viewModel.errors.observe(this, EventObserver { exception ->
            ItemViewUtils.showErrorToast(this, exception)
            finish()
        })

        viewModel.navigationChannel.observe(this) { target ->
            if (target is ActivityTarget) {
                // Only ActivityTarget values are handled. Other navigation targets are ignored
                // here.
                startActivity(target.createIntent(this))
                overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )

                // Close stack
                if (target.clearTop) {
                    // finishAffinity closes this activity along with the activities below it in
                    // the task that share its affinity, so back cannot return to the access flow.
                    finishAffinity()
                }
            }

        }

        // Each login or sign-up result carries a numeric code. Codes 1, 3 and 5 change nothing on
        // screen, and every code not listed falls to the else branch.
        viewModel.loginMessages.observe(this, EventObserver { result ->
            when (result.code) {
                1, 3, 5 -> {
                    // No feedback for these results
                }
                // Code 2 means an inline password error in login mode. In sign-up mode it opens a
                // popup whose message has the entered email filled into its format string.
                2 -> {
                    if (existingUser)
                    {
                        setPasswordErrorState(true,R.string.login_password_error)
                    } else {
                        ItemViewUtils.hideKeyboard(this)
                        val signupError = ConfirmPopupBuilder(this)
                        signupError.setTitle(R.string.terms_sign_up_error_title)
                        signupError.messageText =
                            getString(R.string.terms_sign_up_error_description).format(
                                findViewById<TextInputEditText>(R.id.emailInput).text.toString())
                        signupError.setPositiveText(R.string.terms_sign_up_error_button_1)
                        // Only reached in sign-up mode, so the negative button, styled in dark
                        // gray bold, is added and opens ShowEmailAccessAction.
                        if(!existingUser) {
                            signupError.setNegativeText(R.string.terms_sign_up_error_button_2)
                            signupError.negativeColor = R.color.dark_gray
                            signupError.typeface = R.font.open_sans_bold
                            signupError.allCaps = false
                            signupError.setNegativeAction(
                                ShowEmailAccessAction(
                                    this
                                )
                            )
                        }
                        signupError.show()
                    }
                    // Runs for both modes of code 2, so the spinner is cleared even when the popup
                    // path hid nothing itself.
                    findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
                }
                4 -> {
                    setSignupEnabled()
                }
                // Uses the result's own message when one is set, otherwise a generic error, and
                // then leaves the screen.
                6 -> {
                    Toast.makeText(
                        this,
                        resources.getText(result.messageResId ?: R.string.generic_err_undefined_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
                7 -> {
                    // Specialized message on connection error instead of generic error.
                    Toast.makeText(
                        this,
                        resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                        Toast.LENGTH_SHORT
                    ).show()
                    findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
                }
                else -> {
                    // Unlisted codes show the result's message or a "servers are busy" fallback.
                    // They re-enable the submit button so the user can retry.
                    Toast.makeText(
                        this,
                        resources.getText(result.messageResId
                            ?: R.string.generic_error_servers_are_busy),
                        Toast.LENGTH_SHORT
                    ).show()
                    setSignupEnabled()
                    findViewById<TGTGLoadingView>(R.id.loading)?.visibility = View.GONE
                }
            }
        })

        // Only a true value shows the info text. False never hides it again.
        viewModel.passwordResetSent.observe(this){
            if (it)
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
        }

        // Runs after all observers are attached, so results caused by the country load are not
        // missed.
        configureMode()

        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)

        // The subscription is handed to addDisposable. The top delta pads the header and the
        // bottom delta pads the scroll content.
        addDisposable(
            getMargins().subscribe { margins ->
                ItemViewUtils.addTopMargin(
                    findViewById<ConstraintLayout>(R.id.header),
                    margins.topDelta
                )
                ItemViewUtils.addBottomMargin(
                    findViewById<ScrollView>(R.id.content),
                    margins.bottomDelta
                )
            }
        )

        // Checks in a fixed order: network, then email, then password length, then mode. Each
        // failing check hides the loading view again, either through the error-state helpers or
        // directly.
        findViewById<Button>(R.id.btnSignup).setFilteredOnClickListener {
            if (ItemViewUtils.isNetworkAvailable(this)) {
                findViewById<TGTGLoadingView>(R.id.loading).visibility = View.VISIBLE
                var success = true;
                // confirm nonempty and valid email
                run {
                    // The email check runs only when the field's text is non-null. It fails for
                    // empty text or an address isValidEmail rejects.
                    if (findViewById<TextInputEditText>(R.id.emailInput).text != null && (findViewById<TextInputEditText>(
                            R.id.emailInput
                        ).text!!.isEmpty() || !isValidEmail(
                            findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                        ))
                    ) {
                        setEmailErrorState(true)
                        success = false;
                    }
                }
                // confirm password length, only once the email passed
                if (success && findViewById<TextInputEditText>(R.id.passwordInput).text != null && findViewById<TextInputEditText>(
                        R.id.passwordInput
                    ).text!!.length < 4
                ) {
                    success = false;
                    setPasswordErrorState(true,R.string.log_in_invalid_password_error)
                }
                if(success) {
                    if (existingUser) {
                        val email = findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                        val password = findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
                        val userService = UserService()
                        // devices without Google Play are reported as HMS devices
                        val deviceType =
                            if (!AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID_HMS" else "ANDROID"
                        val request = LoginByEmailRequest(deviceType, email, password)
                        // The request runs on the new UserService's own scope. Its result reaches
                        // the screen only through the view model passed in.
                        userService.launch {
                            userService.loginByEmailCoroutine(request, viewModel)
                        }

                    } else {
                        val email = findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                        val password = findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
                        // A sign-up cannot be sent without a country, because the request needs
                        // the selected country's iso code.
                        if (viewModel.selectedCountry != null) {
                            val userService = UserService()
                            // devices without Google Play are reported as HMS devices
                            val deviceType =
                                if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID" else "ANDROID_HMS"
                            val request = SignUpByEmailRequest(
                                viewModel.selectedCountry!!.iso,
                                deviceType,
                                email,
                                password = password
                            )
                            userService.launch {
                                userService.signUpByEmailCoroutine(request, viewModel)
                            }
                        } else {
                            findViewById<TGTGLoadingView>(R.id.loading).visibility = View.GONE
                            Toast.makeText(
                                this,
                                resources.getText(R.string.terms_no_country_selected),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } else {
                // Without a network, nothing is validated and the loading view is never shown, so
                // only the toast appears.
                Toast.makeText(
                    this,
                    resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        }

        // Gaining focus always clears the email error. Losing focus flags an error only for
        // non-blank, invalid text, so leaving the field empty stays silent until submit.
        findViewById<TextInputEditText>(R.id.emailInput).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setEmailErrorState(false)
            } else {
                if (!(findViewById<TextInputEditText>(R.id.emailInput).text.isNullOrBlank()) && !isValidEmail(
                        findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                    )
                ) {
                    setEmailErrorState(true)
                }
            }
        }


        // The password follows the same rule. Leaving it with "ab" shows the length error, while
        // leaving it blank or with 4 or more characters does not.
        findViewById<TextInputEditText>(R.id.passwordInput).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setPasswordErrorState(false,R.string.log_in_invalid_password_error)
            } else {
                if (!(findViewById<TextInputEditText>(R.id.passwordInput).text.isNullOrBlank()) && findViewById<TextInputEditText>(
                        R.id.passwordInput
                    ).text?.length?: 0 < 4
                ) {
                    setPasswordErrorState(true,R.string.log_in_invalid_password_error)
                }
            }
        }
        findViewById<ImageButton>(R.id.btnBack).setFilteredOnClickListener {
            onBackPressed()
        }

        // tracking
        if (!existingUser) {
            EventTrackingManager.track(AnalyticsEvent.SCREEN_SIGNUP_EMAIL)
        }

    }

}
