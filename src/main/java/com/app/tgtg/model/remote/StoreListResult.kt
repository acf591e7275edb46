/*
 * Decodes one page of a store list response; any absent field keeps its default, so info starts as
 * an empty list and statusCode as zero.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StoreListResult(
    var info: MutableList<Store>? = mutableListOf(),

    @SerialName("page_no")
    var pageNo: Int? = null,

    var limit: Int? = null,

    @SerialName("servertime_utc")
    var serverTime: String? = null,

    var msg: String? = null,

    @SerialName("status_code")
    var statusCode: Int = 0
)
