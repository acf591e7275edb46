/*
 * Shows a full-width white popup at the bottom of the activity's content view after a contact
 * message is sent, filling its image, title, description and buttons according to the post-send
 * state. Callers chain the two setters and then call show. The click listeners read the stored
 * actions only when a button is tapped, and a null action is skipped. Every state's positive
 * button dismisses the popup and then runs the positive action, in two states after a short delay.
 * The entry animation is picked from the rightToLeft flag.
 */
package app.contactus.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.UserSession
import app.contactus.ContactUsView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import kotlinx.android.synthetic.main.msg_sent_confirm_email.view.*

class ContactUsConfirmPopup(val activity: Activity) :
    PopupWindow() {

    // Run by the positive button in every state, after the popup is dismissed. While null, that
    // button only dismisses.
    private var positiveAction: Runnable? = null
    // Stays null until setNegativeAction is called, and while null the edit button does nothing.
    private var negativeAction: Runnable? = null

    // Returns this so the two setters can be chained before show.
    fun setPositiveAction(positiveBtnAction: Runnable): ContactUsConfirmPopup {
        this.positiveAction = positiveBtnAction
        return this
    }

    // The e-mail confirmation state runs it from its edit button.
    fun setNegativeAction(negativeBtnAction: Runnable): ContactUsConfirmPopup {
        this.negativeAction = negativeBtnAction
        return this
    }

    fun show(state: ContactUsView.PostSendState, rightToLeft: Boolean) {
        // Each call inflates a new layout with no parent, so views set up by an earlier call are
        // not reused.
        contentView = LayoutInflater.from(activity).inflate(R.layout.msg_sent_confirm_email, null)
        // On API 21 the popup is sized to the screen height minus the status bar
        height =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                val windowmanager =
                    activity.windowManager
                val d = windowmanager.defaultDisplay

                val point = Point()
                // getSize fills point with the display size in pixels, and point.y is the height
                // used below.
                d.getSize(point)

                // Looks up the platform's status bar dimension by name. getIdentifier returns 0
                // when no such resource exists.
                val statusBarheightResID: Int = activity.resources.getIdentifier(
                    "status_bar_height",
                    "dimen", "android"
                )

                // When the lookup fails the bar counts as 0 pixels, so the popup takes the whole
                // display height. For example, a 1920-pixel display with a 72-pixel bar gives
                // 1848.
                val statusBarheight: Int = if (statusBarheightResID > 0) {
                    activity.resources.getDimensionPixelSize(statusBarheightResID)
                } else {
                    0
                }
                point.y - statusBarheight
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))

        elevation = 20f
        // A non-focusable PopupWindow does not take key focus, so keys such as back go to the
        // activity window.
        isFocusable = false

        // Only CONFIRM_EMAIL shows the back button, email field and edit button. The other states
        // leave those views as the layout defines them.
        when (state) {
            ContactUsView.PostSendState.CONFIRM_EMAIL -> {
                contentView!!.apply {
                    // Falls back to an empty string when there is no user data or no email.
                    val email = UserSession.instance.userData?.email ?: ""
                    this.btnBack.visibility = View.VISIBLE
                    // Back only closes the popup and runs no action.
                    this.btnBack.setFilteredOnClickListener {
                        dismiss()
                    }
                    this.emailField.apply {
                        this.visibility = View.VISIBLE
                        text = email
                    }

                    this.editEmailBtn.apply {
                        this.visibility = View.VISIBLE
                        setFilteredOnClickListener {
                            negativeAction?.run()
                        }
                    }

                    this.image.setImageResource(R.drawable.ravioli_postage_stamp)
                    title.setText(R.string.contact_us_confirm_email_title)
                    description.setText(R.string.contact_us_confirm_email_description)
                    this.btnPositive.setFilteredOnClickListener {
                        dismiss()
                        // The popup is dismissed first, then the positive action runs at once on
                        // the same call.
                        this@ContactUsConfirmPopup.positiveAction?.run()
                    }

                    // Only the confirm-email state is tracked as a screen event.
                    EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_CONTACT_CONFIRM_EMAIL)
                }
            }

            ContactUsView.PostSendState.EMAIL_CONFIRMED -> {
                contentView!!.apply {
                    this.image.setImageResource(R.drawable.carrot_plane)
                    title.setText(R.string.contact_us_email_confirmed_title)
                    description.setText(R.string.contact_us_email_confirmed_description)

                    this.btnPositive.apply {
                        setText(R.string.contact_us_thanks_for_input_positive_btn)
                        setFilteredOnClickListener {
                            dismiss()
                            // Handler() posts to the current thread's looper. The action runs 100
                            // ms after dismissal here and 300 ms in THANKS_FOR_INPUT.
                            Handler().postDelayed({
                                this@ContactUsConfirmPopup.positiveAction?.run()
                            }, 100)
                        }
                    }

                }
            }

            ContactUsView.PostSendState.THANKS_FOR_INPUT -> {
                contentView!!.apply {
                    this.image.setImageResource(R.drawable.camrambola_shining_star)
                    title.setText(R.string.contact_us_thanks_for_input_title)
                    description.setText(R.string.contact_us_thanks_for_input_description)

                    this.btnPositive.apply {
                        setText(R.string.contact_us_thanks_for_input_positive_btn)
                        setFilteredOnClickListener {
                            dismiss()
                            Handler().postDelayed({
                                this@ContactUsConfirmPopup.positiveAction?.run()
                            }, 300)
                        }
                    }

                }

            }

            ContactUsView.PostSendState.REFUNDED -> {
                contentView!!.apply {
                    this.image.setImageResource(R.drawable.carrot_plane)
                    title.setText(R.string.auto_refund_confirmation_title)
                    description.setText(R.string.auto_refund_confirmation_description)

                    this.btnPositive.apply {
                        setText(R.string.auto_refund_confirmation_button)
                        setFilteredOnClickListener {
                            dismiss()
                            this@ContactUsConfirmPopup.positiveAction?.run()
                        }
                    }

                }
            }
        }

        // Set before showAtLocation so the chosen animation applies to this showing.
        animationStyle =
            if (rightToLeft) R.style.ContactUsPopupAnimationRightToLeft
            else R.style.ContactUsPopupAnimationBottomToTop
        // Anchored to the activity's root content view with bottom gravity and no offset.
        showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }
}
