/*
 * Coordinates the access flow: landing choices, third-party login and sign-up, the country list
 * and password-reset state, all exposed to the UI through LiveData. A landing action sets
 * loginType and pushes a navigation target. For Google or Facebook, the adapters pass a token to
 * loginWithThirdParty, and UserService reports back to this view model through its callbacks.
 * onResponse routes a finished login, onData a finished sign-up, and onMessage turns a token plus
 * the selected country into a third-party sign-up. loginType should be set before these callbacks
 * run, because it decides the analytics Method and the provider string.
 */
package app.access

import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.auth.social.FacebookLoginHelper
import app.auth.social.GoogleSignInHelper
import app.auth.social.UserService
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import app.cache.dao.AppSettings2
import app.event.SingleEvent
import app.nav.ActivityTarget
import app.nav.ClassTagTarget
import app.nav.NavigationTargetLiveData
import app.util2.AppEvent
import app.util2.ItemViewUtils
import app.util2.MainTab
import com.app.tgtg.activities.access.EmailAccessActivity
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.user.requests.LoginByThirdPartyRequest
import com.app.tgtg.model.remote.user.requests.SignUpByThirdPartyRequest
import kotlinx.coroutines.launch
import app.util.isNotEmptyCollection

/**
 * Drives landing, login and sign-up; `locationEnabled` only chooses where a non-business user lands
 * after login.
 */
class AccessViewModel (private val locationEnabled : Boolean) : ViewModel(),  UserService.UserCallback, UserService.SettingsCallback {

    /**
     * Set by onLandingAction, onData and onResponse. While null it is reported as "Email" in
     * analytics and sent as "FACEBOOK" by onMessage.
     */
    var loginType :LoginType? = null
    /**
     * onMessage does nothing while this is null; its iso goes into the sign-up request.
     */
    var selectedCountry : Country? = null

    var googleLoginHelper : GoogleSignInHelper? = null
    var facebookLoginHelper : FacebookLoginHelper? = null

    /**
     * Written with .value, so navigation must be pushed from the main thread; the UserService
     * callbacks that set it rely on being called there.
     */
    val navigationChannel = NavigationTargetLiveData()
    val errors: MutableLiveData<SingleEvent<Throwable>> = MutableLiveData()
    val countries : MutableLiveData<ArrayList<Country>> by lazy { MutableLiveData<ArrayList<Country>>() }
    /**
     * Filled with postValue, so any thread can post; several posts before the main thread runs
     * deliver only the last one.
     */
    val loginMessages = MutableLiveData<SingleEvent<AccessMessage>>()


    /**
     * Starts false; resetPassword posts true when the request returns without throwing and false
     * when it throws.
     */
    val passwordResetSent : MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }


    /**
     * Needed because the constructor takes `locationEnabled`; the cast returns an AccessViewModel
     * whatever modelClass asks for.
     */
    class Factory(private val locationEnabled : Boolean) : ViewModelProvider.NewInstanceFactory() {
        /**
         * T is erased, so the unchecked cast never throws here; a mismatch with modelClass would
         * only show up where the caller uses the result.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AccessViewModel(locationEnabled = locationEnabled) as T
        }
    }

    /**
     * onStart, onFinish, onError and onStatusChanged all post the same message shape, code 2 with
     * the current loginType; only the resource id differs.
     */
    override fun onStart(titleId: Int?) {
        loginMessages.postValue( SingleEvent(
            AccessMessage(
                2,
                loginType,
                titleId
            )
        )
        )
    }
    /**
     * Sign-up finished: records the method, sends CORE_SIGNUP_COMPLETED and then CORE_LOGGED_IN,
     * and opens the opt-in step. For example, GOOGLE_USER gives Method "Google", while EMAIL_USER
     * or EXISTING_USER give "Email".
     */
    override fun onData(loginType : LoginType) {
        this.loginType = loginType
        val props = HashMap<String, String>()
        var method = "Email"
        when (this.loginType) {
            LoginType.FACEBOOK_USER -> {
                method = "Facebook"
            }
            LoginType.GOOGLE_USER -> {
                method = "Google"
            }
            else -> {
            }
        }
        props["Method"] = method
        EventTrackingManager.instance
            .trackEvent(
                AnalyticsEvent.CORE_SIGNUP_COMPLETED,
                props
            )

        trackLoggedIn()

        // Without an email there is nothing to opt in to, so IxneLor is opened flagged as
        // coming from opt-in.
        if (UserSession.getInstance().userData.email.isNullOrEmpty()){
            navigationChannel.value = ActivityTarget(IxneLorActivity::class.java, bundleOf("IS_FROM_OPT_IN" to true), true)
        }else {
            // Stores a per-user flag before the newsletter opt-in opens; with userId "42" the key
            // is "42_reOptInEmailPopupSeen".
            AppSettings2.usersettings
                .edit().putBoolean(UserSession.getInstance().userData.userId + "_reOptInEmailPopupSeen", true).apply()
            navigationChannel.value = ActivityTarget(
                OptInActivity::class.java,
                bundleOf("OPT_IN_TYPE" to "newsletter", "IS_FROM_SIGN_UP" to true),
                true
            )
        }
    }
    override fun onFinish(titleId: Int?) {
        loginMessages.postValue( SingleEvent(
            AccessMessage(
                2,
                loginType,
                titleId
            )
        )
        )
    }
    override fun onError(titleId: Int?){
        loginMessages.postValue( SingleEvent(
            AccessMessage(
                2,
                loginType,
                titleId
            )
        )
        )
    }
    /**
     * Login completed. Business accounts always go to the My Store tab, whatever `locationEnabled` is.
     */
    override fun onResponse(loginType : LoginType) {
        // Stored before trackLoggedIn so the reported Method matches this login.
        this.loginType = loginType
        trackLoggedIn()
        if (UserSession.getInstance().userSettings.isBusiness) {
            navigationChannel.value = ActivityTarget(
                MainActivity::class.java,
                bundleOf("DESTINATION" to MainTab.MY_STORE),
                true
            )
        } else if (!locationEnabled) {
            // Non-business users without location enabled pick a location in onboarding mode
            // instead of going to Discover.
            navigationChannel.value = ActivityTarget(
                LocationPickerActivity::class.java,
                bundleOf("IS_ONBOARDING" to  true),
                true
            )
        } else {
            navigationChannel.value = ActivityTarget(
                MainActivity::class.java,
                bundleOf("ACTION" to AppEvent.FORCE_SHOW_DISCOVER),
                true
            )
        }
    }

    override fun onStatusChanged(statusId: Int?) {
        loginMessages.postValue( SingleEvent(
            AccessMessage(
                2,
                loginType,
                statusId
            )
        )
        )
    }

    /**
     * Returns silently when no country is selected or the token is null. Platform is "ANDROID"
     * only when the "_googlePlayAvailable" flag is true, and "ANDROID_HMS" when it is false or
     * missing. Provider is "GOOGLE" only for GOOGLE_USER; every other value, null included,
     * becomes "FACEBOOK".
     */
    override fun onMessage(token: String?) {
        if (this.selectedCountry != null) {
            token?.let {
                UserService().signUpByThirdParty(
                    this,
                    SignUpByThirdPartyRequest(
                        it,
                        if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID" else "ANDROID_HMS",
                        when (loginType) {
                            LoginType.GOOGLE_USER -> "GOOGLE"
                            else -> "FACEBOOK"
                        },
                        selectedCountry!!.iso
                    )
                )
            }
        }
    }

    /**
     * Uses the cached sorted list when it has entries; otherwise fetches app settings in
     * viewModelScope, so the request is cancelled when the view model is cleared.
     */
    fun loadCountryList(){
        val settingsCountries = AppSettingsManager.instance.sortedCountries
        if (settingsCountries.isNotEmptyCollection()) {
            countries.postValue(settingsCountries)
        } else {
            viewModelScope.launch {
                try {
                    // Creates and stores the shared default client when none exists yet.
                    if (ApiClient.defaultInstance == null) ApiClient(false, true).also { ApiClient.defaultInstance = it }
                    ApiClient.defaultInstance!!.apiService.getAppSettings().apply {
                        // Inside apply, this `countries` is the response's list and not the
                        // LiveData, which is why the post below needs this@AccessViewModel.
                        if (!countries.isNotEmptyCollection()) {
                            throw RuntimeException("AppSettings has no country list")
                        }
                        this@AccessViewModel.countries.postValue(sortedCountries)
                        // Cached only after a non-empty list was posted, so the next call skips
                        // the network.
                        AppSettingsManager.instance.appSettings = this
                    }
                } catch (ex: Exception) {
                    // Network failures and the empty-list exception both end up here as one-shot
                    // error events.
                    errors.postValue(SingleEvent(ex))
                }
            }
        }
    }
    /**
     * Every type is tracked first. An unknown type only tracks and leaves loginType and navigation
     * unchanged. Google and Facebook show the terms consent fragment before any provider login
     * starts.
     */
    fun onLandingAction(type: String) {
        EventTrackingManager.trackWithParam(AnalyticsEvent.ACTION_LANDING_CONTINUE, "Type", type)
        when (type) {
            "Email_Signup" -> {
                loginType = LoginType.EMAIL_USER
                navigationChannel.value = ActivityTarget(EmailAccessActivity::class.java, bundleOf("EXISTING_USER" to false))
            }
            "Email_Login" -> {
                loginType = LoginType.EMAIL_USER
                navigationChannel.value = ActivityTarget(
                    EmailAccessActivity::class.java,
                    bundleOf("EXISTING_USER" to true)
                )
            }
            "Google" -> {
                loginType = LoginType.GOOGLE_USER
                navigationChannel.value = ClassTagTarget(TermsConsentFragment::class.java)
            }
            "Facebook" -> {
                loginType = LoginType.FACEBOOK_USER
                navigationChannel.value = ClassTagTarget(TermsConsentFragment::class.java)
            }
        }
    }

    fun trackLoggedIn(){
        val props = HashMap<String, String>()
        var method = "Email"
        when (loginType) {
            LoginType.FACEBOOK_USER -> {
                method = "Facebook"
            }
            LoginType.GOOGLE_USER -> {
                method = "Google"
            }
            else -> {}
        }
        props["Method"] = method
        // "Store" when the user's myStoreUrl is non-empty, otherwise "Consumer".
        props["User_Type"] = if(ItemViewUtils.isNullOrEmpty(UserSession.getInstance().userSettings.myStoreUrl)) "Consumer" else "Store"
        EventTrackingManager.instance
            .trackEvent(
                AnalyticsEvent.CORE_LOGGED_IN,
                props
            )
    }
    companion object {
        /**
         * Lives in the companion so the adapters can start a login; the view model passed in
         * receives the UserService callbacks. Platform and provider follow the same mapping as
         * onMessage, but no country is sent.
         */
        fun loginWithThirdParty(loginListener : AccessViewModel, loginType: LoginType, token: String){
            UserService().loginByThirdParty(
                loginListener,
                LoginByThirdPartyRequest(
                    token,
                    if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID" else "ANDROID_HMS",
                    when (loginType) {
                        LoginType.GOOGLE_USER -> "GOOGLE"
                        else -> "FACEBOOK"
                    }
                )
            )
        }
    }


}
