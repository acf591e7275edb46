/*
 * Runnable that calls showStoreList on the given presenter when run.
 */
package app.locationpicker

class PresenterRunnable(val presenterCallback:LocationPickerPresenter2) :Runnable {
    override fun run() {
        presenterCallback.showStoreList()
    }
}
