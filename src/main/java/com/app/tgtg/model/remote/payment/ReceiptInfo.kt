/*
 * Holds one purchase receipt decoded from JSON with snake_case keys, and can also be passed as an
 * Android Parcelable; every property has a default, so a missing key decodes to zero, false or
 * null.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key store_id is read into businessId, and the two prices share the nested Price type.
 */
@Serializable
@Parcelize
data class ReceiptInfo(
    @SerialName("co2_info_id") var co2Info: Int = 0,
    @SerialName("item_id") var itemId: Int = 0,
    @SerialName("item_price") var itemPrice: Price? = null,
    @SerialName("items_count") var itemCount: Int = 0,
    @SerialName("receipt_id") var receiptId: String? = null,
    @SerialName("redeemed_at") var redeemedAt: String? = null,
    @SerialName("refunded") var refunded: Boolean = false,
    @SerialName("state") var state: String? = null,
    @SerialName("store_id") var businessId: Int = 0,
    @SerialName("time_of_purchase") var timeOfPurchase: String? = null,
    @SerialName("total_price") var totalPrice: Price? = null,
    @SerialName("user_id") var userId: Int = 0,
    @SerialName("reference_id") var referenceId: String? = null
) : Parcelable
