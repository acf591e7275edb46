/*
 * Display side of the share screen, bound to its presenter through setPresenter. The text setters
 * take string resource ids. The share chooser receives Instagram targets and two Runnables, which
 * the presenter uses for story and feed sharing.
 */
package app.lottie

import android.net.Uri
import android.widget.Button
import app.lifecycle.PresenterAware
import app.share.ShareButtonInfo

interface ShareView : PresenterAware<SharePresenterContract> {
    fun setImageScale(scale: Float)

    fun setBotTextWithCountry(string: Int, countryName: String)

    fun showProgress()

    fun showError()

    fun hideProgress()

    fun setButtons(buttons: List<Button>)

    fun showShareChooser(targets: List<ShareButtonInfo>, target1: Runnable, target2: Runnable)

    fun clearSelection()

    fun setBotTextWorldWide(string: Int)

    fun setNumberText(number: Int)

    fun setShareableImage(imageUri: Uri)

    fun setTextUnderNumber(string: Int)

    fun setTopText(text: Int)

    fun setupViews(text: Int)
}
