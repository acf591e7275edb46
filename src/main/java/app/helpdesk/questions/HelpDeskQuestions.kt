/*
 * Builds the fixed help-desk questions for the order topic, each as a HelpDeskQuestion made from a
 * question string, an answer string and optional button settings. Every call constructs a new
 * instance, and no state is shared between calls. The destination and secondaryDestination fields
 * pick HelpDeskDestination values, and artikelId supplies a string key for each question.
 */
package app.helpdesk.questions

import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion

/**
 * Help-desk questions of the order topic.
 */
object HelpDeskQuestions {

    /**
     * The primary button opens the order list, and the secondary destination falls back to the
     * bad-experience contact form.
     */
    fun orderCompleteQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_know_order_was_complete,
        R.string.helpdesk_topic_order_answer_know_order_was_complete,
        ctaLabelRes = R.string.helpdesk_btn_go_to_my_order,
        isAnswerBold = true,
        destination = HelpDeskDestination.ORDER_LIST,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP,
        artikelId = "check_if_order_exists"
    )

    /**
     * This is the only question here with a button but no secondary destination.
     */
    fun noFoodLeftQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_no_food_left,
        R.string.helpdesk_topic_order_answer_no_food_left,
        ctaLabelRes = R.string.helpdesk_btn_contact_us,
        isAnswerBold = true,
        destination = HelpDeskDestination.CONTACT_US_STORE_CLOSED,
        artikelId = "no_food_left"
    )

    /**
     * Passes no button label or primary destination, so both take the constructor's defaults, and
     * only the secondary destination is set.
     */
    fun tooLateQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_was_to_late,
        R.string.helpdesk_topic_order_answer_was_to_late,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP,
        artikelId = "arrived_after_collection_window"
    )

    /**
     * The primary and secondary destinations are the same bad-experience contact form.
     */
    fun badExperienceQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_bad_experience,
        R.string.helpdesk_topic_order_answer_bad_experience,
        ctaLabelRes = R.string.helpdesk_btn_contact_us,
        isAnswerBold = true,
        destination = HelpDeskDestination.CONTACT_US_BAD_XP,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP,
        artikelId = "bad_order_experience"
    )

    /**
     * Both destinations use the store-closed variant of the bad-experience form.
     */
    fun storeClosedAtPickupQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_store_closed_at_pickup,
        R.string.helpdesk_topic_order_answer_store_closed_at_pickup,
        ctaLabelRes = R.string.helpdesk_btn_contact_us,
        isAnswerBold = true,
        destination = HelpDeskDestination.CONTACT_US_BAD_XP_STORE_CLOSED,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP_STORE_CLOSED,
        artikelId = "store_was_closed_in_window"
    )

    /**
     * The primary button opens the allergy contact form, and the secondary destination falls back
     * to the general bad-experience form.
     */
    fun allergicQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_allergic,
        R.string.helpdesk_topic_order_answer_allergic,
        ctaLabelRes = R.string.helpdesk_btn_contact_us,
        isAnswerBold = true,
        destination = HelpDeskDestination.CONTACT_US_ALLERGIC,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP,
        artikelId = "allergic_to_content_of_magic_bag"
    )

    /**
     * Uses the same button setup as orderCompleteQuestion.
     */
    fun cancelOrderQuestion() = HelpDeskQuestion(
        R.string.helpdesk_topic_order_question_cancel_order,
        R.string.helpdesk_topic_order_answer_cancel_order,
        ctaLabelRes = R.string.helpdesk_btn_go_to_my_order,
        isAnswerBold = true,
        destination = HelpDeskDestination.ORDER_LIST,
        secondaryDestination = HelpDeskDestination.CONTACT_US_BAD_XP,
        artikelId = "how_to_cancel"
    )
}
