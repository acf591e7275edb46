/*
 * Drives the name edit screen: start shows the stored name, validateInput allows saving only when
 * the text changed, and saveCountry writes the entered name to the session, then saves with an
 * undo holding the old name.
 */
package account.profile.edit

import android.text.InputType
import app.cache.dao.UserSession
import app.lifecycle.PresenterAware
import com.app.tgtg.R
import kotlinx.coroutines.CoroutineScope

class EditNamePresenter : EditDataPresenter {

    constructor(view: EditDataView, model: EditDataSource, scope: CoroutineScope) : super(view, model, scope) {
        // The screen has to implement the edit field view as well
        view as EditFieldView
        (view as PresenterAware<EditPresenterContract>).setPresenter(this)
    }

    override fun start() {
        view.setTitle(R.string.profile_edit_name_title)
        view.setTextFieldLabel(R.string.profile_edit_name_label)
        view.setTextFieldType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        view.showMessage(UserSession.getInstance().userData.name)
        view.clearError()
    }

    override fun validateInput(enteredText: String, originalText: String, newDialCode: String, originalDialCode: String): Boolean {
        // Any change counts as valid, so an empty name passes this check.
        return enteredText != originalText
    }

    override fun saveCountry() {
        val text = view.getEnteredText()
        UserSession.getInstance().userData.run {

            // Read before the write so the undo can restore it.
            val original = name

            name = text

            saveUserData(EditNameUndo(original))
        }
    }
}
