package account.profile.edit

/**
 * The text-field side of the edit screen, beside what EditCountryView offers.
 */
interface EditFieldView {
    fun clearTextFocus()
    fun showResendEmailConfirmation()
}
