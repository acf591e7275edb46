package app.refund.reason

import com.app.tgtg.R
import com.google.firebase.inject.Provider
import kotlinx.serialization.Serializable

/**
 * The reason a support request is sent for. get() gives the string resource that labels it; the
 * request subject is that text.
 */
@Serializable
enum class ContactReason(private val labelRes: Int) : Provider<Int> {
    NO_SELECTION(R.string.contact_us_no_selection),
    BAD_ORDER_EXPERIENCE(R.string.contact_us_reason_bad_order_experience),
    APP_QUESTION(R.string.contact_us_reason_app_question),
    MISSED_COLLECTION_WINDOW(R.string.contact_us_reason_missed_collection_window),
    STORE_SUGGESTION(R.string.contact_us_reason_store_suggestion),
    CONSUMER_GENERAL_QUESTION(R.string.contact_us_reason_consumer_general_question),
    COMPLIMENT(R.string.contact_us_reason_compliment),
    MY_STORE(R.string.contact_us_reason_my_store),
    PACKAGING(R.string.contact_us_reason_packaging),
    INVOICES(R.string.contact_us_reason_invoices),
    BUSINESS_GENERAL_QUESTION(R.string.contact_us_reason_business_general_question);

    override fun get(): Int = labelRes
}
