/*
 * View contract for the phone prompt, bound to an IPhonePromptPresenter through PresenterAware.
 */
package app.postpurchase.phone

import app.lifecycle.PresenterAware

interface PhonePromptView2 : PresenterAware<IPhonePromptPresenter>
