/*
 * Drives the phone prompt screen. On start it fills in the suggested country prefix. On confirm it
 * checks the typed number and saves it through the model in the given coroutine scope. Confirming
 * and skipping both go on to the queued destinations. The prompt is turned off after a skip or a
 * successful save.
 */
package app.postpurchase.phone

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.phone.PhonePromptView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.dispatchDestinations

class PhonePromptPresenter(
    private val view: PhonePromptView2,
    private val model: IPhonePromptModel,
    private val navigation: PhonePromptContext,
    private val destinations: ArrayList<String>,
    private val scope: CoroutineScope
) : IPhonePromptPresenter {

    /**
     * This throws if the session has no country code suggestion, because the value is
     * force-unwrapped.
     */
    override fun start() {
        val suggestedCountryCode = UserSession.instance.userSettings.phoneCountryCodeSuggestion;
        (view as PhonePromptView).setPhonePrefixCountry(suggestedCountryCode!!)
    }

    override fun positiveBtnClicked() {
        val phoneNumber = (view as PhonePromptView).phoneNumber
        // A plus sign is added if it is missing, so "45" becomes "+45"; this form is used both for
        // the check and for the saved value.
        val phonePrefix = (view as PhonePromptView).phonePrefix
            .let { if (it.startsWith("+")) it else "+$it" }

        // An empty number shows the same invalid-number error as a malformed one.
        if (phoneNumber.isNotEmpty()) {

            if (ItemViewUtils.isInvalidPhoneNumber(phonePrefix + phoneNumber))
                (view as PhonePromptView).tvError.apply {
                    text = (view as PhonePromptView).context.getString(R.string.phone_prompt_error_unvalid_number);
                    visibility = View.VISIBLE
                }
            else {
                (view as PhonePromptView).tvError.visibility = View.GONE

                // Navigation goes ahead whether or not the save worked, and a failed save leaves
                // the prompt turned on.
                scope.launch {
                    val updated =
                        (model as PhonePromptModel).updateUser(phonePrefix, phoneNumber)
                    if (updated) {
                        AppSettings2.showPhonePrompt = false
                    }
                    dispatchDestinations(
                        navigation.activity, navigation.screenName,
                        ArrayList(destinations)
                    )
                    EventTrackingManager.instance.track(AnalyticsEvent.ACTION_PHONE_POST_PURCHASE_ADDED)
                }
            }
        } else {
            (view as PhonePromptView).tvError.apply {
                text = (view as PhonePromptView).context.getString(R.string.phone_prompt_error_unvalid_number);
                visibility = View.VISIBLE
            }
        }
    }

    override fun onSkipClicked() {
        // Skipping turns the prompt off, just as a successful save does.
        AppSettings2.showPhonePrompt = false
        dispatchDestinations(
            navigation.activity, navigation.screenName,
            ArrayList(destinations)
        )
    }
}
