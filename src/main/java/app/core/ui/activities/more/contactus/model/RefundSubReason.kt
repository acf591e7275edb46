package app.core.ui.activities.more.contactus.model

/**
 * The finer reason of a bad order experience that the help desk already knows when it opens the
 * contact form: the store was closed, the food did not suit an allergy, or the user wants to
 * cancel.
 */
enum class RefundSubReason {
    STORE_CLOSED,
    ALLERGY,
    CANCEL_ORDER
}
