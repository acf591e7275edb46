package app.core.ui.activities.more.contactus.model

/**
 * Who the contact form is for: a consumer, or a store (business) user.
 */
enum class SupportType {
    CONSUMER,
    BUSINESS
}
