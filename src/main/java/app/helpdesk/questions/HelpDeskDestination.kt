/*
 * Enumerates the places a help-desk question's buttons can open: the order list, contact forms,
 * web pages and privacy settings.
 */
package app.helpdesk.questions

/**
 * Endpoint where a question's button goes.
 */
enum class HelpDeskDestination {
    ORDER_LIST,
    CONTACT_US_ALLERGIC,
    CONTACT_US_STORE_CLOSED,
    CONTACT_US_BAD_XP,
    CONTACT_US_BAD_XP_STORE_CLOSED,
    CONTACT_US_SUGGEST_STORE,
    WEBVIEW_JOIN_AS_A_STORE,
    WEBVIEW_CAREER_SITE,
    WEBVIEW_EDUCATION_SITE,
    PRIVACY_SETTINGS,
}
