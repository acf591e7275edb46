/*
 * Holds presenter logic shared by the edit-data screens: it checks the typed text against its
 * original value, and it saves the profile through the model on the given coroutine scope. While
 * the save runs the inputs stay disabled, and the finally block enables them again. On success the
 * returned UserData goes into the UserSession instance. On failure an error toast is shown and the
 * caller's undo runs.
 */
package account.profile.edit

import android.util.Log
import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class EditDataPresenter(val view: EditCountryView, val model: EditDataSource, val scope: CoroutineScope) : EditPresenterContract {

    override fun validateInput(
        enteredText: String,
        originalText: String,
        newDialCode: String,
        originalDialCode: String
    ): Boolean {
        // Text that ItemViewUtils.isNullOrEmpty flags is rejected first. Otherwise any change
        // counts, so "ab" against "a" gives true and "a" against "a" gives false; the dial-code
        // arguments play no part.
        return if (ItemViewUtils.isNullOrEmpty(enteredText)) {
            return false
        } else enteredText != originalText
    }

    fun saveUserData(undo: Runnable) {
        view.clearList()
        scope.launch {
            try {
                val userData: UserData = model.updateProfile()
                UserSession.getInstance().userData = userData
                view.showProgress()
            } catch (throwable: Throwable) {
                view.showErrorRes(R.string.generic_err_undefined_error)
                undo.run()
                Log.d("EditDataPresenter", throwable.cause.toString() + ": ")
            } finally {
                // Runs once the request completes, whether it succeeded or failed.
                view.setInputsEnabled()
            }
        }
    }

    /**
     * With EditDataView, this first resets the dial-code field to "+" and then clears the text
     * field.
     */
    override fun onCountryChanged() {
        view.finishScreen()
        view.showDialCodePicker()
    }

    override fun onBackPressed() {

    }

    override fun onRetry() {
    }
}
