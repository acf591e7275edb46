/*
 * Actions the email prompt view forwards to its presenter.
 */
package app.postpurchase.email

import app.lifecycle.Startable

interface EmailPromptPresenterContract : Startable {

    fun positiveBtnClicked()

    fun skipClicked()
}
