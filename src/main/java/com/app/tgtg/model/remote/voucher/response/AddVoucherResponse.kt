/*
 * Response model holding an add-voucher state and optional voucher details, decodable from JSON
 * and parcelable for passing between Android components.
 */
package com.app.tgtg.model.remote.voucher.response

import android.os.Parcelable
import com.app.tgtg.model.remote.voucher.AddVoucherState
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class AddVoucherResponse(
    var state: AddVoucherState = AddVoucherState.NOT_VALID,
    @SerialName("voucher_details")
    var voucherDetails: VoucherDetails? = null
) : Parcelable
