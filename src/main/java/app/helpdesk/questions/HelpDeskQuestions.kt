package app.helpdesk.questions

import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion

/**
 * Help-desk questions of the order topic.
 */
object HelpDeskQuestions {

    /**
     * Each call builds a new question. The trackingValue values are all distinct within this topic.
     */
    fun orderCompleteQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_know_order_was_complete,
        R.string.helpdesk_topic_order_answer_know_order_was_complete,
        btnTxt = R.string.helpdesk_btn_go_to_my_order,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.ORDER_LIST,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        trackingValue = "check_if_order_exists"
    )

    /**
     * Sets no btnOtherAction, unlike the other questions here that have a primary
     * destination.
     */
    fun noFoodLeftQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_no_food_left,
        R.string.helpdesk_topic_order_answer_no_food_left,
        btnTxt = R.string.helpdesk_btn_contact_us,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.CONTACT_US_STORE_CLOSED,
        trackingValue = "no_food_left"
    )

    /**
     * Sets neither btnTxt nor btnAction, so this question carries only a secondary
     * destination.
     */
    fun tooLateQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_was_to_late,
        R.string.helpdesk_topic_order_answer_was_to_late,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        trackingValue = "arrived_after_collection_window"
    )

    /**
     * The primary and secondary destinations are the same here, as in storeClosedAtPickupQuestion.
     */
    fun badExperienceQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_bad_experience,
        R.string.helpdesk_topic_order_answer_bad_experience,
        btnTxt = R.string.helpdesk_btn_contact_us,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        trackingValue = "bad_order_experience"
    )

    fun storeClosedAtPickupQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_store_closed_at_pickup,
        R.string.helpdesk_topic_order_answer_store_closed_at_pickup,
        btnTxt = R.string.helpdesk_btn_contact_us,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.CONTACT_US_BAD_XP_STORE_CLOSED,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP_STORE_CLOSED,
        trackingValue = "store_was_closed_in_window"
    )

    /**
     * Goes first to the allergy-specific contact form. The secondary destination is the general
     * bad-experience form.
     */
    fun allergicQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_allergic,
        R.string.helpdesk_topic_order_answer_allergic,
        btnTxt = R.string.helpdesk_btn_contact_us,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.CONTACT_US_ALLERGIC,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        trackingValue = "allergic_to_content_of_magic_bag"
    )

    fun cancelOrderQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_cancel_order,
        R.string.helpdesk_topic_order_answer_cancel_order,
        btnTxt = R.string.helpdesk_btn_go_to_my_order,
        shouldShowBtn = true,
        btnAction = HelpDeskDestination.ORDER_LIST,
        btnOtherAction = HelpDeskDestination.CONTACT_US_BAD_XP,
        trackingValue = "how_to_cancel"
    )
}
