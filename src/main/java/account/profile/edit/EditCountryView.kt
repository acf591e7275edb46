/*
 * Operations the country-edit screen offers its presenter: reading inputs such as the selected ISO
 * and entered text, showing or clearing the country list, loading and error states, and setting
 * the title and text field.
 */
package account.profile.edit

import app.lifecycle.PresenterAware
import com.app.tgtg.model.remote.Country

interface EditCountryView : PresenterAware<EditPresenterContract> {

    fun getDialCode(): String

    fun showDialCodePicker()

    fun focusField()

    fun hideSearch()

    fun getSelectedCountryIso(): String

    fun getEnteredText(): String

    fun resetList()

    /**
     * selectedCountryIso names which of the given countries is the current choice.
     */
    fun showCountries(countries: ArrayList<Country>, selectedCountryIso: String)

    fun finishScreen()

    fun showEmptyState()

    fun setError(message: Int)

    fun clearError()

    fun clearList()

    fun hideLoading()

    fun setTitleVisible()

    fun showCountryName(value: String)

    fun showProgress()

    fun setInputsEnabled()

    fun hideKeyboard()
    fun showErrorRes(text: Int)
    fun showLoading()
    fun setTitle(title: Int)
    fun setTextFieldType(type: Int)
    fun setTextFieldLabel(label: Int)
    fun showMessage(text: String)

}
