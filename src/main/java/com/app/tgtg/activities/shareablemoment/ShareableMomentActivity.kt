/*
 * Builds a share screen around the user's saved-meals image by wiring a model, a view, a
 * navigation launcher and a presenter together, then handing control to the presenter through
 * start(). When the saved-meals image URL is missing, the activity shows a generic error toast and
 * closes before any of its lateinit fields are set. On back press it cancels and hides the Lottie
 * animations and the share card widgets, then lets the default back handling finish the activity.
 */
package com.app.tgtg.activities.shareablemoment

import android.os.Bundle
import com.facebook.CallbackManager
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.base.BaseActivity
import app.lottie.ShareIntentLauncher
import app.lottie.ShareModel
import app.lottie.ShareNavigation
import app.lottie.SharePresenter
import app.lottie.SharePresenterContract
import app.lottie.ShareView
import app.lottie.ShareableMomentModel
import app.lottie.ShareableMomentView
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import app.share.ShareHelper
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R

class ShareableMomentActivity : BaseActivity() {

    /**
     * The four collaborators are assigned only in onCreate, after the image URL check; as lateinit
     * fields, reading them before then throws UninitializedPropertyAccessException.
     */
    lateinit var presenter : SharePresenterContract
    lateinit var view : ShareView
    lateinit var model : ShareModel
    lateinit var navigation : ShareNavigation


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature to run before any content is set, so this comes
        // ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val shareHelper = ShareHelper(this)
        val userSettings = UserSession.instance.userSettings

        // go ahead and early exit on missing data
        if (userSettings.mealsSaved?.imageUrl==null) {
            Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
            // The return right after this stops onCreate before the presenter and view are built,
            // so nothing below runs on the missing-image path.
            finishAfterTransition()
            return
        }

        val appSettings = AppSettingsManager.instance.settings
        // This Facebook SDK callback manager goes to the presenter alongside both settings
        // objects.
        val callbackManager = CallbackManager.Factory.create()

        model = ShareableMomentModel(this, shareHelper)
        navigation = ShareIntentLauncher(this)
        view = ShareableMomentView(this)
        // userSettings is the same object checked above, so at construction the presenter gets
        // settings whose mealsSaved image URL is non-null.
        presenter = SharePresenter(view!!, model!!, navigation!!, userSettings, appSettings, callbackManager)

        // The cast holds because view was created as a ShareableMomentView two lines up.
        setContentView(view as ShareableMomentView)
        presenter?.start()

        // This releases any postponed enter transition only once the content view and presenter
        // are in place.
        supportStartPostponedEnterTransition()
    }

    override fun onResume() {
        super.onResume()
        view?.showError()
        view?.clearSelection()
    }

    override fun onBackPressed() {
        val shareView:ShareableMomentView = view as ShareableMomentView

        // The lookups go through the share view's own hierarchy, and the safe calls skip any id
        // its layout lacks.
        shareView?.findViewById<LottieAnimationView>(R.id.lottieView)?.cancelAnimation()
        shareView?.findViewById<LottieAnimationView>(R.id.lottieArrow)?.cancelAnimation()
        shareView?.findViewById<LottieAnimationView>(R.id.lottieView)?.visibility = View.GONE
        shareView?.findViewById<LottieAnimationView>(R.id.lottieArrow)?.visibility = View.GONE

        shareView?.findViewById<CardView>(R.id.shareableImageCard)?.visibility = View.GONE
        shareView?.findViewById<LinearLayout>(R.id.sharingLayout)?.visibility = View.GONE
        shareView?.findViewById<ImageButton>(R.id.ibClose)?.visibility = View.GONE
        shareView?.findViewById<TextView>(R.id.sharingText)?.visibility = View.GONE
        // The view's own animatedViews collection is hidden too, so no animated child stays
        // visible.
        shareView?.animatedViews?.forEach { it.visibility = View.GONE }

        // The default back handling runs last, after every widget above is already hidden.
        super.onBackPressed()
    }
}
