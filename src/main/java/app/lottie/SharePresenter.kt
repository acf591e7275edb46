/*
 * Drives the shareable meals-saved screen. start() binds the view, tracks the screen, requests the
 * share image, builds the share buttons and reads the month and count from
 * userSettings.mealsSaved, and it throws if any of these values is null. start() must run before
 * showButtons and populateViews. The image Uri arrives later through the model callback, and
 * showShareableImage and the image shares wait on it. Link shares use mealsSaved.sharingUrl. Most
 * share methods hide progress and record the chosen network in analytics.
 */
package app.lottie

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.core.util.Consumer
import com.facebook.CallbackManager
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import com.app.tgtg.R
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserSettings

class SharePresenter(private val view: ShareView, private val model: ShareModel,
                     private val navigation: ShareNavigation, private val userSettings: UserSettings,
                     private val appSettings: AppSettings, private val callbackManager: CallbackManager) :
    SharePresenterContract {

    /**
     * Copied from mealsSaved in start(), so populateViews shows 0 if it runs before start.
     */
    private var mealsSavedLastMonth: Int = 0
    /**
     * Filled only by the loadImageUri callback. The image shares do nothing while it is null.
     */
    private var imageUri: Uri? = null
    /** Set when the animations end before the image is saved: it is shown as soon as it is. */
    private var imageAwaited = false
    /**
     * Assigned in start(); showButtons before start throws UninitializedPropertyAccessException.
     */
    private lateinit var btnList: List<Button>

    /**
     * Every tracked share sends the same Type, and only Media changes, for example "Twitter".
     */
    private fun trackShare(media: String) {
        EventTrackingManager.trackEvent(
            AnalyticsEvent.CORE_SHARING_INITIATED,
            mapOf(
                "Type" to "Meals_Saved",
                "Media" to media
            )
        )
    }

    override fun shareOther() {
        view.hideProgress()
        trackShare("Other")
        // The !! throws if mealsSaved or its sharingUrl is null; the URL goes out as the intent's
        // plain-text extra.
        val sharingUrl = userSettings.mealsSaved?.sharingUrl!!
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sharingUrl)
        navigation.startIntent(intent)
    }

    override fun shareFacebook() {
        view.hideProgress()
        trackShare("Facebook")
        // navigation.finish is handed to shareLink as a Runnable, and ShareHelper decides when it
        // runs.
        model.sharer.shareLink(userSettings.mealsSaved!!.sharingUrl!!, callbackManager, Runnable { navigation.finish() })
    }

    override fun showShareableImage() {
        if (imageUri == null) {
            imageAwaited = true
            return
        }

        view.setShareableImage(imageUri!!)
        // The view gets half of the model's factor: an imageScale of 1.2 becomes 0.6.
        view.setImageScale(0.5f * model.imageScale)
    }

    override fun populateViews() {
        view.setupViews(R.string.shareable_moment_title_second_phrase_top_text)

        // A null mealsSaved also counts as empty here, which picks the worldwide text.
        if(userSettings.mealsSaved?.countryIsoCode.isNullOrEmpty()) {
            view.setBotTextWorldWide(R.string.shareable_moment_title_second_phrase_bot_text_global)
        }
        else {
            var countryName = ""
            if (!userSettings.mealsSaved?.countryIsoCode.isNullOrEmpty()) {
                val countries = appSettings.countries
                if (countries != null) {
                    // The loop does not stop at a match, so the last country with that iso wins;
                    // with no match or no country list, the empty default name is passed on.
                    for (it in countries) {
                        // The comparison is exact and case-sensitive, so "DK" does not match "dk".
                        if (it.iso.equals(userSettings.mealsSaved?.countryIsoCode)) {
                            countryName = it.displayName
                        }
                    }
                }
            }
            view.setBotTextWithCountry(
                R.string.shareable_moment_title_second_phrase_bot_text_with_country,
                countryName
            )
        }

        view.setNumberText(mealsSavedLastMonth)
        view.setTextUnderNumber(R.string.shareable_moment_title_second_phrase_below_number_text)


        model.logViewed()
    }

    override fun shareInstagram() {
        trackShare("Instagram")
        // The chooser gets two Runnables: action 0 tries an Instagram story and action 1 shares to
        // the feed. The view decides which one fires.
        view.showShareChooser(model.sharer.getInstagramShareTargets(),
                ShareRunnable(0, this),
                ShareRunnable(1, this)
        )
    }

    /**
     * Used by the feed Runnable and by the story fallback. With no Uri yet it only hides progress;
     * otherwise it shows progress while the feed intent starts.
     */
    private fun shareImage() {
        view.hideProgress()
        val uri = imageUri ?: return
        view.showProgress()
        navigation.startIntent(model.sharer.createInstagramFeedIntent(uri))
    }

    override fun shareTwitter() {
        view.hideProgress()
        trackShare("Twitter")
        navigation.startIntent(model.sharer.createTwitterIntent(userSettings.mealsSaved!!.sharingUrl!!))
    }

    override fun shareSnapchat() {
        view.hideProgress()
        trackShare("Snapchat")
        // If the Uri has not arrived, the elvis return leaves after tracking, so no intent is
        // started.
        navigation.startIntent(model.sharer.createSnapchatIntent(imageUri ?: return))
    }

    override fun start() {
        view.setPresenter(this)
        EventTrackingManager.track(AnalyticsEvent.SCREEN_SHARING_MEALS_SOLD)

        // If imageUrl is missing, the !! throws here, after the view is bound and the screen
        // tracked; a null Uri from the callback leaves imageUri null.
        model.loadImageUri(userSettings.mealsSaved?.imageUrl!!, object : Consumer<Uri> {
            override fun accept(t: Uri?) {
                imageUri = t
                if (imageAwaited) showShareableImage()
            }
        })

        btnList = model.sharer.buildShareButtons()
        mealsSavedLastMonth = userSettings.mealsSaved?.mealsSavedLastMonth!!
        model.setMonth(userSettings.mealsSaved?.month!!)
        view.setTopText(R.string.shareable_moment_title_first_phrase)
    }

    internal class ShareRunnable(private val action: Int, private val presenter: SharePresenter) : Runnable {
        override fun run() {
            // Any action other than 0 or 1 throws; shareInstagram only creates those two.
            when (action) {
                0 -> {
                    presenter.view.hideProgress()
                    val uri = presenter.imageUri ?: return
                    presenter.view.showProgress()
                    try {
                        // Progress is already showing here, and if the fallback runs, shareImage
                        // hides it and shows it again.
                        presenter.navigation.startFallbackIntent(presenter.model.sharer.createInstagramStoryIntent(uri))
                    } catch (e: ActivityNotFoundException) {
                        // Nothing can handle the story intent. Fall back to sharing the regular image
                        presenter.shareImage()
                    }

                }
                1 -> presenter.shareImage()
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Hands over the list built in start(); repeat calls pass the same buttons.
     */
    override fun showButtons() {
        view.setButtons(btnList)
    }
}
