package app.shared.core.ui.helpdesk.model

import app.helpdesk.questions.HelpDeskDestination

/**
 * The answer screen's names for where a question's buttons lead; each is one of the
 * [HelpDeskDestination]s the questions carry.
 */
object ActionType {
    val RETRY = HelpDeskDestination.ORDER_LIST
    val CONTACT_US_ALLERGY = HelpDeskDestination.CONTACT_US_ALLERGIC
    val CONTACT_US_CANCEL_ORDER = HelpDeskDestination.CONTACT_US_STORE_CLOSED
    val REPORT_BAD_ORDER_EXPERIENCE = HelpDeskDestination.CONTACT_US_BAD_XP
    val REPORT_BAD_ORDER_EXPERIENCE_PREFILLED = HelpDeskDestination.CONTACT_US_BAD_XP_STORE_CLOSED
    val SUGGEST_STORE = HelpDeskDestination.CONTACT_US_SUGGEST_STORE
    val OPEN_EMAIL_SETTING = HelpDeskDestination.WEBVIEW_JOIN_AS_A_STORE
    val CAREER_PAGE = HelpDeskDestination.WEBVIEW_CAREER_SITE
    val OPEN_STUDENTFEEDBACK = HelpDeskDestination.WEBVIEW_EDUCATION_SITE
    val UNSUBSCRIBE = HelpDeskDestination.PRIVACY_SETTINGS
}
