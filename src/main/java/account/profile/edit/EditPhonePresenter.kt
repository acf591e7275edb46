/*
 * Drives the phone edit screen. start shows the stored number and a country. saveCountry validates
 * the dial code joined to the number and stores both with a RestorePhoneUndo. onRetry blanks both
 * and saves with a ClearPhoneUndo. Each save path captures the old values before writing.
 */
package account.profile.edit

import android.text.InputType
import app.cache.dao.UserSession
import app.lifecycle.PresenterAware
import app.util2.ItemViewUtils
import com.app.tgtg.R
import kotlinx.coroutines.CoroutineScope

class EditPhonePresenter : EditDataPresenter {

    constructor(view: EditDataView, model: EditDataSource, scope: CoroutineScope) : super(
        view,
        model,
        scope
    ) {
        // The screen has to implement the edit field view as well
        view as EditFieldView
        (view as PresenterAware<EditPresenterContract>).setPresenter(this)
    }

    override fun start() {
        view.setTitle(R.string.profile_edit_phone_title)
        view.setTextFieldLabel(R.string.profile_edit_phone_header)
        view.setTextFieldType(InputType.TYPE_CLASS_PHONE)

        view.showEmptyState()

        UserSession.getInstance().userData.run {
            // Throws if the stored number is null; an empty number is allowed.
            val phone = phoneNumber!!
            view.showMessage(phone)
            if (!ItemViewUtils.isNullOrEmpty(phone)) {
                view.focusField()
                val countryCode =
                    (phoneCountryCode ?: UserSession.getInstance().userSettings.phoneCountryCodeSuggestion!!)
                view.showCountryName(countryCode)
            } else {
                val countryCode = UserSession.getInstance().userSettings.phoneCountryCodeSuggestion!!
                view.showCountryName(countryCode)
            }
        }
        view.clearError()
    }

    override fun validateInput(enteredText: String, originalText: String, newDialCode: String, originalDialCode: String): Boolean {
        // Example: same number with dial code changed from 44 to 33 is valid; an empty number is
        // not.
        return !ItemViewUtils.isNullOrEmpty(enteredText) && !ItemViewUtils.isNullOrEmpty(newDialCode) && (enteredText != originalText || newDialCode != originalDialCode)
    }

    override fun saveCountry() {
        var dialCode = view.getDialCode()
        // Makes both "44" and "+44" validate as "+44".
        if (!dialCode.startsWith("+")) {
            dialCode = "+$dialCode"
        }
        val newPhone = view.getEnteredText()
        val dialPhone = dialCode + newPhone
        if (ItemViewUtils.isInvalidPhoneNumber(dialPhone)) {
            view.setError(R.string.profile_edit_phone_error_invalid_number)
        } else {
            val original: String?
            val countryCode:String?
            UserSession.getInstance().userData.run {
                original = phoneNumber
                countryCode = phoneCountryCode

                phoneNumber = newPhone
                // Every plus is removed for storage, so "+44" is saved as "44".
                phoneCountryCode = dialCode.replace("+", "")

            }

            saveUserData(RestorePhoneUndo(original, countryCode))
        }
    }

    /**
     * Unlike saveCountry, this skips validation and stores empty strings, not nulls.
     */
    override fun onRetry() {
        val original: String?
        val countryCode:String?
        UserSession.getInstance().userData.run {
            original = phoneNumber
            countryCode = phoneCountryCode

            phoneNumber = ""
            phoneCountryCode = ""

        }

        saveUserData(ClearPhoneUndo(original, countryCode))
    }
}
