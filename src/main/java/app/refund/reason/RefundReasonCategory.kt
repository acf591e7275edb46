/*
 * Lists the contact reasons for consumers and businesses. Each category keeps its options in
 * declaration order, starting with NO_SELECTION.
 */
package app.refund.reason

import app.refund.reason.ContactReason.*

enum class RefundReasonCategory constructor(vararg val options: ContactReason) {
  CONSUMER(
    NO_SELECTION,
    BAD_ORDER_EXPERIENCE,
    APP_QUESTION,
    MISSED_COLLECTION_WINDOW,
    STORE_SUGGESTION,
    CONSUMER_GENERAL_QUESTION,
    COMPLIMENT
  ),
  BUSINESS(
    NO_SELECTION,
    MY_STORE,
    PACKAGING,
    INVOICES,
    BUSINESS_GENERAL_QUESTION
  )
}
