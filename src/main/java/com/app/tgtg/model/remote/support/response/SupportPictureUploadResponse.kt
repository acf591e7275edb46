package com.app.tgtg.model.remote.support.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ids the backend gave the uploaded pictures, to attach to a support ticket.
 */
@Serializable
data class SupportPictureUploadResponse(
    @SerialName("file_ids")
    var fileIds: List<String>? = null,
)
