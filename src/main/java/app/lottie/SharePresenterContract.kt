/*
 * Presenter actions for the share screen, started through Startable: fill views, show image and
 * buttons, share per network.
 */
package app.lottie

import app.lifecycle.Startable

interface SharePresenterContract : Startable {
    fun shareOther()

    fun shareFacebook()

    fun showShareableImage()

    fun populateViews()

    fun showButtons()

    fun shareTwitter()

    fun shareInstagram()

    fun shareSnapchat()
}
