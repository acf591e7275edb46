package app.refund.reason

import com.app.tgtg.R
import com.google.firebase.inject.Provider
import kotlinx.serialization.Serializable

/**
 * The topic of a bad order experience. get() gives the string resource that labels it; when a
 * topic is set, the request subject is its text.
 */
@Serializable
enum class ContactTopic(private val labelRes: Int) : Provider<Int> {
    NO_SELECTION(R.string.contact_us_no_selection),
    STORE_CLOSED(R.string.contact_us_topic_store_closed),
    ALLERGIC_TO_ORDER(R.string.contact_us_topic_allergic_to_order);

    override fun get(): Int = labelRes
}
