/*
 * Builds the edit-data screen as a ConstraintLayout and implements the view interfaces that the
 * presenter calls. The init block inflates the layout and wires the click, done-key and
 * text-change listeners. enteredText and dialCode hold the baseline values that the presenter's
 * validation compares the live fields against. selectedIso keeps the country passed when the list
 * was shown. Both listeners dereference presenter with !!, so setPresenter must run before the
 * user can type or press done.
 */
package account.profile.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import app.ui.events.ThrottledClickListener
import app.ui.feedback.ConfirmPopupBuilder
import app.util2.TextChangedWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.model.remote.Country
import kotlinx.android.synthetic.main.edit_data_view.view.*
import app.util.setFilteredOnClickListener

@SuppressLint("ViewConstructor")
class EditDataView(context: Context) : ConstraintLayout(context), EditCountryView, EditFieldView {
    /**
     * Set only through setPresenter. DoneActionListener and TextChangeListener force-unwrap it.
     */
    @JvmField
    var presenter: EditPresenterContract? = null
    private var countryAdapter: CountryAdapter? = null
    /**
     * Baseline text for validation. showMessage updates it; typing does not.
     */
    @JvmField
    var enteredText = ""
    /**
     * Baseline dial code, which showCountryName stores with a leading "+".
     */
    @JvmField
    var dialCode = ""
    /**
     * The ISO given to showCountries. Row taps compare the adapter's own selectedIso against it.
     */
    private var selectedIso = ""
    /**
     * Property initializers run before init, so any context other than EditDataActivity throws
     * ClassCastException during construction.
     */
    val activity = context as EditDataActivity
    /**
     * The root is made focusable first so that requestFocus can take focus away from the text
     * field.
     */
    override fun clearTextFocus() {
        etTextField.clearFocus()
        val parentView = rootView
        parentView.isFocusableInTouchMode = true
        parentView.isFocusable = true
        parentView.requestFocus()
    }

    /**
     * Hides the verify-email layout; hideKeyboard is what shows it again.
     */
    override fun showResendEmailConfirmation() {
        verifyEmailLayout.visibility = View.GONE
    }

    override fun hideLoading() {
        activity.applyMarginsToViews(findViewById<View>(R.id.toolbar), lvCountrySelector)
    }

    override fun showEmptyState() {
        etTextFieldDialCode.visibility = View.VISIBLE
        tvCountryLabel.visibility = View.VISIBLE
    }

    override fun clearError() {
        activity.applyToolbarPadding()
    }

    override fun setInputsEnabled() {
        etTextField.isEnabled = true
        etTextFieldDialCode.isEnabled = true
    }

    /**
     * Adds a leading "+" when it is missing, so "44" becomes "+44" while "+44" stays unchanged. It
     * then stores the result as the dialCode baseline before showing it.
     */
    override fun showCountryName(countryName: String) {
        var countryNameString = countryName
        if (!countryName.startsWith("+")) {
            countryNameString = "+$countryNameString"
        }
        dialCode = countryNameString
        etTextFieldDialCode.setText(dialCode)
    }

    override fun setTitleVisible() {
        clTextInput.visibility = View.GONE
    }

    /**
     * The baseline is set before setText, so any text-change check that setText triggers compares
     * the field with an equal value. The cursor then goes to the end.
     */
    override fun showMessage(countryName: String) {
        enteredText = countryName
        etTextField.setText(countryName)
        etTextField.setSelection(countryName.length)
    }

    override fun showErrorRes(resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Keeps the soft keyboard hidden by changing the window's soft input mode.
     */
    override fun showLoading() {
        (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * Shows the verify-email layout and routes its button to the presenter's onBackPressed.
     */
    override fun hideKeyboard() {
        verifyEmailLayout.visibility = View.VISIBLE
        verifyEmailBtn.setFilteredOnClickListener {
            presenter?.onBackPressed()
        }
    }

    /**
     * saveUserData calls this after its coroutine resumes, so it does nothing once the activity is
     * finishing or destroyed. Otherwise it sets result code 1004 and leaves through onBackPressed.
     */
    override fun showProgress() {
        if ((context as Activity).isFinishing || (context as Activity).isDestroyed) {
            return
        }
        (context as Activity).setResult(1004)
        (context as Activity).onBackPressed()
    }

    override fun getDialCode(): String {
        return etTextFieldDialCode.text?.toString() ?: ""
    }

    override fun getEnteredText(): String {
        return etTextField.text?.toString() ?: ""
    }

    /**
     * Throws if showCountries was never called or if the adapter's selection is null.
     */
    override fun getSelectedCountryIso(): String {
        return countryAdapter!!.selectedIso!!
    }

    override fun focusField() {
        miRemovePhoneNumber.visibility = View.VISIBLE
    }

    /**
     * Resets the dial-code field to a bare "+".
     */
    override fun finishScreen() {
        etTextFieldDialCode.setText("+")
    }

    override fun showDialCodePicker() {
        etTextField.setText("")
    }

    override fun hideSearch() {
        ConfirmPopupBuilder(context as Activity).apply {
            setTitle(R.string.profile_verify_email_popup_title)
            setMessage(R.string.profile_verify_email_popup_description)
            setPositiveText(R.string.profile_verify_email_popup_btn_text)
            show()
        }
    }

    /**
     * TextChangeListener hides this label again on the next edit.
     */
    override fun setError(resId: Int) {
        tvError.visibility = View.VISIBLE
        tvError.setText(resId)
    }

    override fun setTextFieldLabel(resId: Int) {
        tvTextFieldLabel.setText(resId)
    }

    override fun setTextFieldType(inputType: Int) {
        etTextField.inputType = inputType
    }

    override fun setTitle(resId: Int) {
        tvToolbarTitle.setText(resId)
    }

    /**
     * Disables both inputs while a save runs. setInputsEnabled, called in saveUserData's finally
     * block, reverses it.
     */
    override fun clearList() {
        etTextField.isEnabled = false
        etTextFieldDialCode.isEnabled = false
    }

    override fun resetList() {
        lvCountrySelector.visibility = View.VISIBLE
    }

    /**
     * Each call builds a new adapter, which discards any earlier tapped selection.
     */
    override fun showCountries(countries: ArrayList<Country>, selectedCountryIso: String) {
        selectedIso = selectedCountryIso
        countryAdapter = CountryAdapter(context, countries, selectedCountryIso)
        lvCountrySelector.adapter = countryAdapter
    }

    override fun setPresenter(presenter: EditPresenterContract) {
        this.presenter = presenter
    }

    /**
     * Resource id 0 is passed because getView inflates item_country itself. selectedIso starts as
     * the shown country and follows taps.
     */
    private inner class CountryAdapter(
        context: Context,
        val countries: ArrayList<Country>,
        var selectedIso: String?
    ) : ArrayAdapter<Country>(context, 0, countries) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A recycled row is reused; a new row is inflated only when there is none to reuse.
            if (view == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.item_country, parent, false)!!
            }
            val country = countries[position]
            // A tap stores the row's ISO and redraws the list so the highlight moves. ibAction
            // shows only when the tapped ISO differs from the one the list opened with: open with
            // X and tap Y, it shows; tap X again, it hides.
            view.setOnClickListener(ThrottledClickListener(Consumer<View> {
                selectedIso = countries[position].iso
                notifyDataSetChanged()
                ibAction.visibility = if (selectedIso == this@EditDataView.selectedIso) GONE else VISIBLE
            }))
            val tvCountry = view.findViewById<TextView>(R.id.tvCountry)
            tvCountry.text = country.displayName
            // The selected row is drawn in bold dark green, and every other row in regular black.
            val isSelectedCountry = country.iso == selectedIso

            context.run {
                tvCountry.setTextColor(this@EditDataView.resources.getColor(if (isSelectedCountry) R.color.brand_green_dark else android.R.color.black))
                tvCountry.setTypeface(ResourcesCompat.getFont(this, if (isSelectedCountry) R.font.open_sans_bold else R.font.open_sans_regular))
                tvCountry.text = country.displayName
            }
            return view
        }
    }

    init {
        // Inflation must come first, because the synthetic view properties used below look up
        // children that exist only afterwards.
        inflate(activity, R.layout.edit_data_view, this)
        // the index tells the consumer which view's click action to run
        ivClear.setOnClickListener(ThrottledClickListener(EditDataClickConsumer(0, this)))
        ibAction.setOnClickListener(ThrottledClickListener(EditDataClickConsumer(1, this)))
        miRemovePhoneNumber.setOnClickListener(ThrottledClickListener(EditDataClickConsumer(2, this)))
        ivToolbarBack.setOnClickListener(ToolbarBackClickListener(this))
        etTextField.setOnEditorActionListener(DoneActionListener(this))
        // One watcher serves both fields, so editing either one runs the same validation.
        val tw = TextChangedWatcher(TextChangeListener(this))
        etTextField.addTextChangedListener(tw)
        etTextFieldDialCode.addTextChangedListener(tw)
        // ibAction starts hidden until validation or a row tap shows it.
        ibAction.visibility = View.GONE
    }
}
