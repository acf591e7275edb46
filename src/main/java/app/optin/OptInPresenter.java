/*
 * Presenter contract: showOptIn fills the screen, and onPositive and onNegative handle the two
 * answers.
 */
package app.optin;

import app.lifecycle.Startable;

public interface OptInPresenter extends Startable {
    void showOptIn();

    void onPositive();

    void onNegative();
}
