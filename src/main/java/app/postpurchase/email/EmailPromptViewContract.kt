/*
 * Email prompt view bound to its presenter; it adds no members.
 */
package app.postpurchase.email

import app.lifecycle.PresenterAware

interface EmailPromptViewContract : PresenterAware<EmailPromptPresenterContract> {

}
