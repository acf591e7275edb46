package com.app.tgtg.model.remote.item.response

/**
 * Reasons the backend lists in an item's positive_rating_reasons; matched by name.
 */
enum class PositiveRatingReasons {
    POSITIVE_FEEDBACK_GREAT_VALUE,
    POSITIVE_FEEDBACK_GREAT_QUANTITY,
    POSITIVE_FEEDBACK_DELICIOUS_FOOD,
    POSITIVE_FEEDBACK_FRIENDLY_STAFF,
    POSITIVE_FEEDBACK_GREAT_VARIETY,
    POSITIVE_FEEDBACK_QUICK_COLLECTION
}
