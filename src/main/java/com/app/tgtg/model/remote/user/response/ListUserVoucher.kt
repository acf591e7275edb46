/*
 * Serializable wrapper for a voucher list; the list stays null when the input omits it.
 */
package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.voucher.Voucher
import kotlinx.serialization.Serializable

@Serializable
data class ListUserVoucher(
    var vouchers: ArrayList<Voucher>? = null
)
