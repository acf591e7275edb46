package com.app.tgtg.model.remote.support.request

import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A consumer support ticket: the reason (or the help desk topic) and subject, the message, the order it is about, the uploaded
 * pictures and whether the user wants a call back.
 */
@Serializable
data class ConsumerSupportRequest(
    var message: String? = null,
    var subject: String? = null,
    var reason: ContactReason? = null,
    var topic: ContactTopic? = null,
    @SerialName("order_id")
    var orderId: String? = null,
    @SerialName("file_ids")
    var fileIds: List<String>? = null,
    @SerialName("wants_callback")
    var wantsCallback: Boolean = false,
    @SerialName("user_id")
    var userId: String? = null,
)
