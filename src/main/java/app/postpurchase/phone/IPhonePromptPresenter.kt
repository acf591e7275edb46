/*
 * Presenter contract for the phone prompt: it can be started and handles the confirm and skip
 * buttons.
 */
package app.postpurchase.phone

import app.lifecycle.Startable

interface IPhonePromptPresenter : Startable {
    fun positiveBtnClicked()
    fun onSkipClicked()
}
