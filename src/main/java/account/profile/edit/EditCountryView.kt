package account.profile.edit

import app.lifecycle.PresenterAware
import com.app.tgtg.model.remote.Country

interface EditCountryView : PresenterAware<EditPresenterContract> {

    val dialCode: String

    fun showDialCodePicker()

    fun focusField()

    fun hideSearch()

    val selectedCountryIso: String

    val enteredText: String

    fun resetList()

    /**
     * The list may be empty when neither the server nor the cached settings supplied countries.
     */
    fun showCountries(countries: ArrayList<Country>, selectedCountryIso: String)

    fun finishScreen()

    fun showEmptyState()

    fun setError(message: Int)

    fun clearError()

    fun clearInput()

    fun hideLoading()

    fun setTitleVisible()

    fun showCountryName(value: String)

    fun showContentState()

    fun showErrorState()

    fun hideKeyboard()
    fun showErrorRes(text: Int)
    fun showLoading()
    /**
     * Takes a string resource id, as in R.string.profile_edit_country_label.
     */
    fun setTitle(title: Int)
    fun setTextFieldType(type: Int)
    fun setTextFieldLabel(label: Int)
    fun showMessage(text: String)

}
