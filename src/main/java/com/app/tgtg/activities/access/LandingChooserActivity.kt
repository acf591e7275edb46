/*
 * Shows the landing screen, where the user picks Facebook, Google or other options to continue,
 * and sends the Facebook and Google choices to AccessViewModel by name after checking the device
 * can proceed. The view model answers through navigationChannel, which this activity turns into
 * activity launches or bottom sheets. Sign-in results return through onActivityResult and are
 * routed to whichever login helper the view model currently holds. The layout is adjusted once the
 * screen is first measured and again whenever getMargins emits.
 */
package com.app.tgtg.activities.access

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.ui.feedback.DebugMenuTrigger
import app.nav.ActivityTarget
import app.nav.ClassTagTarget
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.access.AccessViewModel
import app.access.EmailChooserDialog
import app.access.LandingChooserListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.customview.LandingContinueButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import app.util.setFilteredOnClickListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LandingChooserActivity : BaseActivity() {

    /**
     * The factory reads whether location is enabled only when the view model is first created, so
     * the flag passed in is not refreshed while that view model instance is kept.
     */
    private val viewModelDelegate: AccessViewModel by viewModels {
        AccessViewModel.Factory(LocationManager2.get(this).isLocationEnabled())
    }

    val viewModel: AccessViewModel
        get() = viewModelDelegate

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4321) {
            if (resultCode == RESULT_OK) {
                val googleLoginHelper = viewModel.googleLoginHelper
                if (googleLoginHelper != null) {
                    // Reads the sign-in outcome that the Google sign-in screen put into the intent
                    val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // A null account and an ApiException both end in onCancel.
                    try {
                        val account = task.getResult(ApiException::class.java)
                        if (account != null) {
                            googleLoginHelper.listener?.onSuccess(account.idToken!!, account.displayName!!, account.email!!)
                        } else {
                            googleLoginHelper.listener?.onCancel()
                        }
                    } catch (exception: ApiException) {
                        googleLoginHelper.listener?.onCancel()
                    }
                }
            }
        } else {
            // Both helpers are nullable, so a result arriving before the Facebook helper exists is
            // dropped silently.
            val callbackManager = viewModel.facebookLoginHelper?.callbackManager
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.landing_chooser_view)

        // Each target the view model emits is handled as it arrives, and the observer is tied to
        // this activity's lifecycle.
        viewModel.navigationChannel.observe(this) { dest ->
            when (dest) {
                is ActivityTarget -> {
                    startActivity(dest.createIntent(this))
                    overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                    // With clearTop the new activity is started first, and then every activity in
                    // this task affinity is finished, so the user cannot navigate back to this
                    // screen.
                    if (dest.clearTop) finishAffinity()
                }
                is ClassTagTarget -> {
                    // The target class needs a public no-argument constructor and must be a
                    // subclass of BottomSheetDialogFragment. Otherwise reflection or the cast throws
                    // here.
                    val fragment = dest.clazz.getConstructor().newInstance() as BottomSheetDialogFragment
                    // A null bundle leaves the fragment's arguments unset rather than setting them
                    // to an empty bundle.
                    if (dest.bundle != null) fragment.arguments = dest.bundle
                    fragment.show(supportFragmentManager, "TERMS")
                }
            }
        }

        val btnFacebook: LandingContinueButton = findViewById(R.id.btnFacebook)
        btnFacebook.setFilteredOnClickListener {
            // Without a network the view model is never told, so no login flow starts and only a
            // toast is shown.
            if (ItemViewUtils.isNetworkAvailable(this@LandingChooserActivity)) {
                viewModel.onLandingAction("Facebook")
            } else {
                Toast.makeText(
                    this@LandingChooserActivity,
                    resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        val btnGoogle: LandingContinueButton = findViewById(R.id.btnGoogle)
        btnGoogle.setFilteredOnClickListener {
            // Google Play services must be usable before offering the Google login
            val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            // Zero is the success result of isGooglePlayServicesAvailable. Any other value either
            // gets the library's resolution dialog, when the user can fix it, or a plain toast.
            if (availability != 0) {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {
                    GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 400)?.show()
                } else {
                    Toast.makeText(this, "This device is not supported", Toast.LENGTH_LONG).show()
                }
            } else {
                // The network is checked only after Play services pass, so a device without Play
                // services never reaches the connectivity toast.
                if (ItemViewUtils.isNetworkAvailable(this@LandingChooserActivity)) {
                    viewModel.onLandingAction("Google")
                } else {
                    Toast.makeText(
                        this@LandingChooserActivity,
                        resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        val btnOtherOptions: Button = findViewById(R.id.btnOtherOptions)
        btnOtherOptions.setFilteredOnClickListener {
            EmailChooserDialog(this, LandingChooserListener(this), 0).show()
        }

        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).gravity = Gravity.CENTER
        if (!ItemViewUtils.isAccessibilityTouchEnabled(this)) {
            // The debug menu trigger is attached to mainImage only when accessibility touch is not
            // enabled.
            DebugMenuTrigger(this, findViewById<ImageView>(R.id.mainImage))
        }

        // Each emission adds topDelta to the logo and bottomDelta to the other options button.
        // Through addDisposable the subscription is handed to BaseActivity.
        addDisposable(getMargins().subscribe {
            val logo: ImageView = findViewById(R.id.tgtgLogo)
            ItemViewUtils.addTopMargin(logo, it.topDelta)
            val options: Button = findViewById(R.id.btnOtherOptions)
            ItemViewUtils.addBottomMargin(options, it.bottomDelta)
        })

        val header: TextView = findViewById(R.id.header)
        header.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the measurement runs once after the
                    // first layout pass.
                    header.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val location = IntArray(2)
                    header.getLocationOnScreen(location)
                    val y = location[1]
                    // For example, a header drawn at screen y 300 and 200 pixels tall gives
                    // headerBottom 500. A Google button whose top is at 450 then counts as
                    // overlapping.
                    val headerBottom = header.height + y
                    val location2 = IntArray(2)
                    btnGoogle.getLocationOnScreen(location2)
                    val googleTop = location2[1]
                    // Hide the logo when the header overlaps the Google button
                    if (headerBottom > googleTop && AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                        val logo: ImageView = findViewById(R.id.tgtgLogo)
                        logo.visibility = View.GONE
                    }
                    // The overlap is measured before this line can hide the Google button, so the
                    // logo decision uses the button's laid-out position even when the button ends
                    // up gone.
                    btnGoogle.visibility = if (!AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) View.GONE else View.VISIBLE
                }
            }
        )

        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        // The event is sent on every onCreate, which includes each recreation of this activity.
        EventTrackingManager.instance.track(AnalyticsEvent.CORE_LANDING_PRESENTED)
    }

    override fun onResume() {
        // Each time the activity returns to the foreground, all three buttons are made clickable
        // again, so a button left non-clickable while another screen was open can be tapped.
        super.onResume()
        val btnFacebook: LandingContinueButton = findViewById(R.id.btnFacebook)
        btnFacebook.isClickable = true
        val btnGoogle: LandingContinueButton = findViewById(R.id.btnGoogle)
        btnGoogle.isClickable = true
        val btnOtherOptions: Button = findViewById(R.id.btnOtherOptions)
        btnOtherOptions.isClickable = true
    }

    companion object {
        const val defaultPosition = 0
    }
}
