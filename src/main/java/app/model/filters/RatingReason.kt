/*
 * Lists the reasons a user can pick when rating an order. Each reason pairs a string resource
 * shown on screen with a fixed key string. Judging by the key prefixes, the constants form three
 * groups: bag content, store experience and positive feedback.
 */
package app.model.filters

import androidx.annotation.StringRes
import com.app.tgtg.R

/**
 * analyticsKey is stored separately from the constant name, so renaming a constant does not change
 * its key, and changing a key does not change the constant.
 */
enum class RatingReason(@StringRes val stringResId: Int, val analyticsKey: String) {
    /**
     * Content keys use the "BagContent_" prefix with capitalised words.
     */
    CONTENT_NOTHING_IN_PARTICULAR(R.string.order_rating_bottomsheet_content_nothing_in_particular, "BagContent_Nothing_Wrong"),
    CONTENT_NOT_ENOUGH_FOOD(R.string.order_rating_bottomsheet_content_not_enough, "BagContent_Not_Enough_Food"),
    CONTENT_NOT_FRESH(R.string.order_rating_bottomsheet_content_not_fresh, "BagContent_Not_Fresh"),
    CONTENT_BAD_TASTE(R.string.order_rating_bottomsheet_content_bad_taste, "BagContent_Bad_Taste"),
    CONTENT_EXPECTED_SOMETHING_ELSE(R.string.order_rating_bottomsheet_content_expected_something_else, "BagContent_Expected_Something_Else"),
    CONTENT_NOT_ENOUGH_VARIETY(R.string.order_rating_bottomsheet_content_not_enough_variety, "BagContent_Not_Enough_Variety"),
    CONTENT_OTHER_REASON(R.string.order_rating_bottomsheet_content_other_reason, "BagContent_Other_Reason"),

    /**
     * The constant names and keys do not always match. For example, STOREEXPERIENCE_BAD_PACKING
     * reports "StoreExperience_Bad_Packaging", so look up a reason by analyticsKey, not by
     * deriving the key from its name.
     */
    STOREEXPERIENCE_NOTHING_IN_PARTICULAR(R.string.order_rating_bottomsheet_service_nothing_in_particular, "StoreExperience_Nothing_Wrong"),
    STOREEXPERIENCE_UNTRAINED_STAFF(R.string.order_rating_bottomsheet_service_untrain_staff, "StoreExperience_Untrained_Staff"),
    STOREEXPERIENCE_FELT_UNWELCOME(R.string.order_rating_bottomsheet_service_felt_unwelcome, "StoreExperience_Felt_Unwelcome"),
    STOREEXPERIENCE_SWIPING_CONFUSION(R.string.order_rating_bottomsheet_service_swiping_confusion, "StoreExperience_Swiping_Confusion"),
    STOREEXPERIENCE_LONG_WAIT(R.string.order_rating_bottomsheet_service_long_wait, "StoreExperience_Long_Wait"),
    STOREEXPERIENCE_BAD_PACKING(R.string.order_rating_bottomsheet_service_bad_packaging, "StoreExperience_Bad_Packaging"),
    STOREEXPERIENCE_OTHER_REASON(R.string.order_rating_bottomsheet_service_other_reason, "StoreExperience_Other_Reason"),

    /**
     * Positive-feedback keys use lower-case words after the prefix, and
     * GOOD_RATING_REASON_GREAT_AMOUNT maps to "great_quantity".
     */
    GOOD_RATING_REASON_GREAT_VALUE(R.string.order_rating_bottomsheet_positive_feedback_great_value, "PositiveFeedback_great_value"),
    GOOD_RATING_REASON_GREAT_AMOUNT(R.string.order_rating_bottomsheet_positive_feedback_great_amount, "PositiveFeedback_great_quantity"),
    GOOD_RATING_REASON_DELICIOUS_FOOD(R.string.order_rating_bottomsheet_positive_feedback_delicous_food, "PositiveFeedback_delicious_food"),
    GOOD_RATING_REASON_FRIENDLY_STAFF(R.string.order_rating_bottomsheet_positive_feedback_friendly_staff, "PositiveFeedback_friendly_staff"),
    GOOD_RATING_REASON_GREAT_VARIETY(R.string.order_rating_bottomsheet_positive_feedback_great_variety, "PositiveFeedback_great_variety"),
    GOOD_RATING_REASON_QUICK_COLLECTION(R.string.order_rating_bottomsheet_positive_feedback_quick_collection, "PositiveFeedback_quick_collection");
}
