/*
 * Adds nothing beyond PresenterAware, typed to OptInPresenter.
 */
package app.optin;

import app.lifecycle.PresenterAware;

public interface OptInHost extends PresenterAware<OptInPresenter> {
}
