/*
 * Shows the help-desk topic screen with three buttons. Each button builds a HelpDeskCategory with
 * a fixed list of questions, some of them added or enabled by user settings. The category is
 * passed through the view model's topicNavigator back to this activity's onCategoryChosen, which
 * opens ChooseQuestionActivity with it. The view model also holds the optional order read from the
 * launching intent, and that order is attached to whichever category is chosen. topicNavigator is
 * set in onCreate before any button can be tapped and cleared in onDestroy.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.UserSession
import app.base.BaseActivity
import app.helpdesk.contactus.CategoryChooseListener
import app.helpdesk.questions.HelpDeskDestination
import app.helpdesk.questions.HelpDeskQuestions
import app.helpdesk.viewmodel.HelpDeskViewModel
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion
import com.app.tgtg.customview.LargeIconButton
import com.app.tgtg.model.remote.Order

/**
 * Acts as its own CategoryChooseListener, so every topic button reaches onCategoryChosen only by
 * way of viewModel.topicNavigator, which is null outside the onCreate to onDestroy window.
 */
class ChooseTopicActivity : BaseActivity(), CategoryChooseListener {

    companion object {
        const val DEFAULT_TOPIC_INDEX = 0
    }

    /**
     * The view model is scoped to this activity through viewModels(), so it keeps the order and
     * the navigator across configuration changes until the activity finishes for good.
     */
    private val viewModel: HelpDeskViewModel by viewModels()

    /**
     * The slide left-to-right pair is the mirror of the right-to-left pair used when a category
     * opens, so going back looks like the reverse of going forward; the toolbar back button also
     * comes through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_chose_topic)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)

        // Must be set before the click listeners below can fire, because every listener calls
        // onCategoryChosen through this property with a safe call, and a null navigator would make
        // taps do nothing.
        viewModel.topicNavigator = this
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_HELPCENTER)
        // The order is only assigned when the extra holds a non-null Order, so a launch without
        // one leaves viewModel.order as the view model already had it rather than clearing it.
        if (intent.hasExtra("ORDER") && intent.getParcelableExtra<Order>("ORDER") != null) {
            viewModel.order = intent.getParcelableExtra("ORDER")
        }
        // Reads hasOrder with a non-null assertion, so its LiveData must already hold a value here
        // or onCreate throws. With an order the join button becomes INVISIBLE, keeping its space
        // in the layout, and is made non-clickable.
        findViewById<LargeIconButton>(R.id.layoutJoin).visibility =
            if (viewModel.hasOrder.value!!) View.INVISIBLE else View.VISIBLE
        findViewById<LargeIconButton>(R.id.layoutJoin).isClickable = !viewModel.hasOrder.value!!
        // The title comes from a string resource id chosen by the view model, so the toolbar text
        // can differ by view model state.
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(viewModel.toolbarTitleRes)
        // The my-order topic uses seven prebuilt questions from the HelpDeskQuestions factory
        // rather than inline HelpDeskQuestion instances.
        findViewById<LargeIconButton>(R.id.myOrderLayout).setFilteredOnClickListener {
            viewModel.topicNavigator?.onCategoryChosen(
                HelpDeskCategory(R.string.helpdesk_topic_my_order, slug = "my_order",
                    questions = arrayListOf(
                        HelpDeskQuestions.storeClosedAtPickupQuestion(),
                        HelpDeskQuestions.cancelOrderQuestion(),
                        HelpDeskQuestions.tooLateQuestion(),
                        HelpDeskQuestions.orderCompleteQuestion(),
                        HelpDeskQuestions.badExperienceQuestion(),
                        HelpDeskQuestions.allergicQuestion(),
                        HelpDeskQuestions.noFoodLeftQuestion()
                    )
                ).apply {
                    // The order is copied onto the category only when one exists, so the next
                    // screen receives it inside the "faq" extra; without an order the category's
                    // own default stays.
                    viewModel.order?.let { order = it }
                }
            )
        }
        // This button opens the how-it-works topic: twelve inline questions, each with a question
        // string, an answer string and a slugPara, plus one optional question inserted below.
        findViewById<LargeIconButton>(R.id.somethingElseLayout).setFilteredOnClickListener {
            viewModel.topicNavigator?.onCategoryChosen(
                HelpDeskCategory(
                    R.string.helpdesk_topic_how_does_it_work, slug = "how_it_works",
                    questions = arrayListOf(
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_how_it_works,
                            R.string.helpdesk_topic_how_it_works_answer_how_it_works,
                            slugPara = "how_does_tgtg_work"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_how_store_know,
                            R.string.helpdesk_topic_how_it_works_answer_how_store_know,
                            slugPara = "how_do_stores_know_whats_left"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_why_cant_i_know_content,
                            R.string.helpdesk_topic_how_it_works_answer_why_cant_i_know_what_is_in,
                            slugPara = "why_cant_you_tell_whats_in_the_bag"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_allergies,
                            R.string.helpdesk_topic_how_it_works_answer_allergies,
                            slugPara = "diet_preferences_and_allergies"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_no_stores_near_me,
                            R.string.helpdesk_topic_how_it_works_answer_no_stores_near_me,
                            categoryInfoMessage = true,
                            slugPara = "no_stores_nearby"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_do_i_need_phone_with_me,
                            R.string.helpdesk_topic_how_it_works_answer_do_i_need_phone_with_me,
                            slugPara = "do_i_need_to_bring_my_phone"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_how_do_i_add_payment_card,
                            R.string.helpdesk_topic_how_it_works_answer_how_do_i_add_payment_card,
                            slugPara = "how_to_add_payment_card"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_other_pick_up_order,
                            R.string.helpdesk_topic_how_it_works_answer_other_pick_up_order,
                            slugPara = "can_somebody_else_collect"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_notify_me_when_store_add_bag,
                            R.string.helpdesk_topic_how_it_works_answer_notify_me_when_store_add_bag,
                            slugPara = "can_i_get_stock_notifications"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_can_i_pay_with_cash,
                            R.string.helpdesk_topic_how_it_works_answer_can_i_pay_with_cash,
                            slugPara = "can_i_pay_with_cash"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_how_to_delete_my_account,
                            R.string.helpdesk_topic_how_it_works_answer_how_to_delete_my_account,
                            buttonText = R.string.helpdesk_btn_go_to_privacy,
                            showButton = true,
                            destination = HelpDeskDestination.PRIVACY_SETTINGS,
                            slugPara = "how_to_delete_account"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_i_have_contacted_you,
                            R.string.helpdesk_topic_how_it_works_answer_i_have_contacted_you,
                            slugPara = "waiting_for_reply"
                        ),
                    ).apply {
                        // Add BestBefore explainer if allowed
                        if (UserSession.instance.userSettings.canShowBestBeforeExplainer) {
                            // Index 4 places the freshness question right after the allergies
                            // question (index 3) and before the no-stores-nearby one, giving
                            // thirteen questions; users without canShowBestBeforeExplainer see the
                            // twelve-item list unchanged.
                            add(
                                4,
                                HelpDeskQuestion(
                                    R.string.helpdesk_topic_how_it_works_question_food_was_not_fresh,
                                    R.string.helpdesk_topic_how_it_works_answer_food_was_not_fresh,
                                    R.string.helpdesk_topic_how_it_works_title_food_was_not_fresh,
                                    slugPara = "expiry_dates"
                                ),
                            )
                        }
                    }
                ).apply {
                    // Same order attachment as the my-order topic, so any chosen category carries
                    // the order when one was passed in.
                    viewModel.order?.let { order = it }
                })
        }
        // The join topic starts with four questions. The career and education buttons are shown
        // only when the matching URL in user settings is non-null, so a missing URL hides the
        // button instead of leading to an empty destination.
        findViewById<LargeIconButton>(R.id.layoutJoin).setFilteredOnClickListener {
            viewModel.topicNavigator?.onCategoryChosen(
                HelpDeskCategory(R.string.helpdesk_topic_sign_up, slug = "join_tgtg",
                    questions = arrayListOf(
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_sign_up_question_i_know_a_store,
                            R.string.helpdesk_topic_sign_up_answer_i_know_a_store,
                            buttonText = R.string.helpdesk_btn_recommend_store,
                            showButton = true,
                            destination = HelpDeskDestination.CONTACT_US_SUGGEST_STORE,
                            slugPara = "suggest_store"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_sign_up_question_work_at_tgtg,
                            R.string.helpdesk_topic_sign_up_answer_work_at_tgtg,
                            buttonText = R.string.helpdesk_btn_go_to_career_site,
                            showButton = UserSession.instance.userSettings.careersUrl != null,
                            destination = HelpDeskDestination.WEBVIEW_CAREER_SITE,
                            slugPara = "want_to_work_at_tgtg"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_sign_up_question_how_to_help,
                            R.string.helpdesk_topic_sign_up_answer_how_to_help,
                            showButton = false,
                            categoryInfoMessage = true,
                            slugPara = "how_can_i_help"
                        ),
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_sign_up_question_school_project,
                            R.string.helpdesk_topic_sign_up_answer_school_project,
                            buttonText = R.string.helpdesk_btn_go_to_education_site,
                            showButton = UserSession.instance.userSettings.educationUrl != null,
                            destination = HelpDeskDestination.WEBVIEW_EDUCATION_SITE,
                            slugPara = "school_project"
                        )
                    ).apply {
                        // Add StoreOwner question if not a business
                        if (!UserSession.instance.userSettings.isBusiness) {
                            // Index 1 puts the store-owner question straight after suggest_store.
                            // For a business account the list stays at four questions; otherwise
                            // it becomes five, with the join-as-store button always shown.
                            add(
                                1,
                                HelpDeskQuestion(
                                    R.string.helpdesk_topic_sign_up_question_store_owner,
                                    R.string.helpdesk_topic_sign_up_answer_store_owner,
                                    buttonText = R.string.helpdesk_btn_join_us,
                                    showButton = true,
                                    destination = HelpDeskDestination.WEBVIEW_JOIN_AS_A_STORE,
                                    slugPara = "join_as_store"
                                ),
                            )
                        }
                    }
                ).apply {
                    // Attached even though the join button is hidden and non-clickable when an
                    // order exists, so here the order is normally null and nothing is copied.
                    viewModel.order?.let { order = it }
                })
        }
        // Routes the toolbar arrow through onBackPressed so it gets the same animation and finish
        // call as the system back button.
        findViewById<ImageButton>(R.id.ivToolbarBack).setFilteredOnClickListener {
            onBackPressed()
        }
        completeSetup()
    }

    // The last step of onCreate: the toolbar is padded below the status bar.
    private fun completeSetup() {
        applyToolbarPadding()
    }

    override fun onDestroy() {
        // Cleared before super so the view model, which can outlive this instance during a
        // configuration change, keeps no reference to a destroyed activity; the next onCreate sets
        // it again.
        viewModel.topicNavigator = null
        super.onDestroy()
    }

    /**
     * Wraps the category in the "faq" extra, which requires HelpDeskCategory to be Parcelable or
     * Serializable for putExtra to accept it. This activity stays on the back stack, so returning
     * from the question list lands here again.
     */
    override fun onCategoryChosen(category: HelpDeskCategory) {
        startActivity(Intent(this, ChooseQuestionActivity::class.java).apply {
            putExtra("faq", category)
        })
        // Called right after startActivity so the right-to-left slide applies to this launch
        // instead of the default transition.
        overridePendingTransition(
            R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
    }
}
