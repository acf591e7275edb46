/*
 * Shows one help-desk answer taken from a category passed in the launching intent, and turns its
 * buttons into navigation to contact, order-list, signup, web-view and privacy screens. onCreate
 * stores the category in the view model, picks the question at the category's selected position,
 * fills the question and answer texts and wires the click handlers. Every handler calls back
 * through the view model's categoryRepository, which onCreate points at this activity, so each
 * action ends in one of the ContactUsListener overrides below. Those overrides start the target
 * screen, and all but the web-view one also override the transition. onDestroy clears that
 * reference again.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.navigation.Navigator
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.UserSession
import app.base.BaseActivity
import app.helpdesk.contactus.ContactUsListener
import app.shared.core.ui.helpdesk.model.ActionType
import app.helpdesk.viewmodel.HelpDeskQuestionViewModel
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.storesignup.StoreSignupActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.PrivacyActivity
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import app.util.setVisible

/**
 * Acts as its own ContactUsListener. The handlers reach it only through categoryRepository with
 * safe calls, so once that field is null a click still fires its tracking event but opens nothing.
 */
class AnswerActivity : BaseActivity(), ContactUsListener {
    private val helpDeskViewModel: HelpDeskQuestionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_answer)
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        // A missing or null "faq" extra shows a generic error toast and finishes before any setup
        // runs. Without this early return, the !! dereferences below would throw.
        if (!intent.hasExtra(EXTRA_FAQ) || intent.getParcelableExtra<Parcelable>(EXTRA_FAQ) == null) {
            Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
            finishAfterTransition()
            return
        }

        with(helpDeskViewModel) {
            category = intent.getParcelableExtra(EXTRA_FAQ)
            // Requires the category to have a non-null listOfQuestions and a non-null
            // selectedPosition that lies within that list. For example, a selectedPosition of 2
            // with three questions picks the third one. Anything else throws here.
            question = category!!.listOfQuestions!![category!!.selectedPosition!!]
            categoryRepository = this@AnswerActivity

            question?.run {
                EventTrackingManager.instance
                        .trackWithParam(AnalyticsEvent.SCREEN_HELPCENTER_TOPIC, "Topic", trackingValue)
            }

            // A question with its own action shows the positive button with buttonText, which must
            // be non-null, and hides the "need help" row, so only one contact route is offered.
            if (question!!.shouldShowButton) {
                findViewById<Button>(R.id.btnPositive).run {
                    setText(question!!.buttonText!!)
                    visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.layoutNeedHelp).setVisible(false)
            }

            // The Instagram button appears only when the question asks for it and the user
            // settings hold a non-empty URL. The click reads the URL again and does nothing if it
            // has since become null.
            if (question!!.showInstagramButton
                && UserSession.getInstance().userSettings.instagramUrl?.isNotEmpty() == true) {

                findViewById<Button>(R.id.btnFollowOnInsta).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnFollowOnInsta).setFilteredOnClickListener {
                    UserSession.getInstance().userSettings.instagramUrl?.let {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                }
            }

            // category was set from the already-checked extra, so this throw is only reached if it
            // has become null since then.
            findViewById<TextView>(R.id.tvToolbarTitle).setText((category
                    ?: throw IllegalStateException("TOPIC HAS NOT BEEN SET!")).category)
            findViewById<TextView>(R.id.tvAnswer).setText(question!!.answer)
            // A title of 0 counts as unset, and the question's own text resource is shown instead.
            // Both branches are resource ids passed to setText.
            findViewById<TextView>(R.id.tvQuestion).setText(question!!.run {
                if (title != 0)
                    title
                else
                    question
            })

            // The "need help" handler switches on buttonOtherAction, not buttonAction. The three
            // listed types open contact with the bad-order-experience reason and reason selection.
            // Every other type falls through to a general question with no topic preselected.
            findViewById<LinearLayout>(R.id.layoutNeedHelp).setFilteredOnClickListener {
                EventTrackingManager.instance.apply {
                    question?.run {
                        trackWithParam(AnalyticsEvent.OTHER_HELPCENTER_CONTACT_CLICKED, "Topic", trackingValue)
                    }
                    when (question!!.buttonOtherAction) {
                        ActionType.REPORT_BAD_ORDER_EXPERIENCE,
                        ActionType.CONTACT_US_ALLERGY,
                        ActionType.CONTACT_US_CANCEL_ORDER -> {
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                                    shouldshowReasonSelection = true,
                                    caller = "helpDesk"))
                            // Leaves the click lambda, so the general-question submission below
                            // does not fire as well.
                            return@setFilteredOnClickListener
                        }
                        else -> {
                            // Do nothing.
                        }
                    }
                    categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                            contactReason = ContactReason.CONSUMER_GENERAL_QUESTION,
                            prefilledContactTopic = ContactTopic.NO_SELECTION,
                            shouldshowReasonSelection = true,
                            caller = "helpDesk"))
                }
            }

            findViewById<ImageButton>(R.id.ivToolbarBack).run {
                setFilteredOnClickListener {
                    onBackPressed()
                }
            }

            // Dispatches on the question's buttonAction after tracking the click. Order-related
            // actions pass category.order, and SUGGEST_STORE sets no caller. Unlisted types only
            // produce the tracking event.
            findViewById<Button>(R.id.btnPositive).setFilteredOnClickListener {
                // STORE_CLOSED is used as the prefilled topic by both the PREFILLED and the
                // CANCEL_ORDER actions.
                val contactTopic = ContactTopic.STORE_CLOSED

                EventTrackingManager.instance.apply {
                    question?.run {
                        trackWithParam(AnalyticsEvent.OTHER_HELPCENTER_ACTION_CLICKED, "Topic", trackingValue)
                    }
                    when (question!!.buttonAction) {
                        ActionType.RETRY ->
                            categoryRepository?.onRetry()

                        ActionType.REPORT_BAD_ORDER_EXPERIENCE ->
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                                    shouldshowReasonSelection = true,
                                    order = category!!.order,
                                    caller = "helpDesk"))

                        ActionType.REPORT_BAD_ORDER_EXPERIENCE_PREFILLED ->
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                                    prefilledContactTopic = contactTopic,
                                    order = category!!.order,
                                    caller = "helpDesk"))

                        ActionType.CONTACT_US_ALLERGY ->
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                                    prefilledContactTopic = ContactTopic.ALLERGIC_TO_ORDER,
                                    order = category!!.order,
                                    caller = "helpDesk"))

                        ActionType.CONTACT_US_CANCEL_ORDER ->
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                                    shouldshowReasonSelection = true,
                                    prefilledContactTopic = contactTopic,
                                    order = category!!.order,
                                    caller = "helpDesk"))

                        ActionType.SUGGEST_STORE ->
                            categoryRepository?.onEntrySubmitted(ContactUsEntryData(
                                    contactReason = ContactReason.STORE_SUGGESTION,
                                    order = category!!.order))

                        ActionType.OPEN_EMAIL_SETTING ->
                            categoryRepository?.onEmailEditRequested()

                        // careersUrl here, and educationUrl below, must be non-null at click time,
                        // or the click throws. Both actions pass "career" as the destination.
                        ActionType.CAREER_PAGE ->
                            categoryRepository?.onMessageSubmitted("career", UserSession.getInstance().userSettings.careersUrl!!, R.string.webview_careers_title)

                        ActionType.OPEN_STUDENTFEEDBACK ->
                            categoryRepository?.onMessageSubmitted("career", UserSession.getInstance().userSettings.educationUrl!!, R.string.webview_education_title)

                        // UNSUBSCRIBE goes to onCancel, which opens the privacy screen.
                        ActionType.UNSUBSCRIBE ->
                            categoryRepository?.onCancel()
                        else -> {
                            // Do nothing if we don't know which type.
                        }
                    }
                }
            }
        }
        // Runs only when setup succeeded, because the missing-extra path returns before reaching
        // it.
        applyToolbarPadding()
    }

    override fun onDestroy() {
        // The view model holds this activity as categoryRepository and is kept across
        // configuration changes. Clearing the field here stops it from keeping a destroyed
        // activity alive.
        helpDeskViewModel.categoryRepository = null
        super.onDestroy()
    }

    /**
     * The toolbar back button also lands here, so both routes play the left-to-right slide before
     * finish.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    /**
     * Passes the entry data to ContactUsActivity under "entryData" using request code 1000.
     * onRetry uses the same code, so the two launches cannot be told apart by code alone.
     */
    override fun onEntrySubmitted(data: ContactUsEntryData) {
        startActivityForResult(Intent(this@AnswerActivity, ContactUsActivity::class.java).apply {
            putExtra("entryData", data)
        }, 1000)

        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun onRetry() {
        // Opens the order list for the RETRY action.
        startActivityForResult(Intent(this@AnswerActivity, OrderListView::class.java), 1000)
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun onEmailEditRequested() {
        // OPEN_EMAIL_SETTING opens StoreSignupActivity with request code 710.
        startActivityForResult(Intent(this@AnswerActivity, StoreSignupActivity::class.java), 710)
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun onMessageSubmitted(destination: String, url: String, toolbarTitle: Int) {
        // Opens a web view and, unlike the other overrides, applies no slide transition.
        Navigator.openInWebView(this, destination, url, toolbarTitle)
    }

    override fun onCancel() {
        // Opens the privacy screen with request code 2.
        startActivityForResult(Intent(this, PrivacyActivity::class.java), 2)
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    companion object {
        /**
         * Intent key under which the launcher must pass the parcelable category that onCreate
         * reads.
         */
        const val EXTRA_FAQ = "faq"
    }
}
