package app.shared.core.ui.helpdesk.model

/**
 * What the second button of a help desk answer does: open the contact form for a bad order
 * experience (blank or prefilled), an allergy or a cancellation, suggest a store, retry, open the
 * e-mail settings, the careers or the student feedback page, or unsubscribe.
 */
enum class ActionType {
    REPORT_BAD_ORDER_EXPERIENCE,
    REPORT_BAD_ORDER_EXPERIENCE_PREFILLED,
    CONTACT_US_ALLERGY,
    CONTACT_US_CANCEL_ORDER,
    SUGGEST_STORE,
    RETRY,
    OPEN_EMAIL_SETTING,
    CAREER_PAGE,
    OPEN_STUDENTFEEDBACK,
    UNSUBSCRIBE
}
