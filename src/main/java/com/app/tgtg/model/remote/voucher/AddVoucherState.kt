package com.app.tgtg.model.remote.voucher

import kotlinx.serialization.Serializable

/**
 * The answer to adding a voucher code. The add-voucher screen picks its message by ordinal, so the
 * declaration order is fixed.
 */
@Serializable
enum class AddVoucherState {
    SUCCESS,
    EXPIRED,
    NO_SEATS_LEFT,
    ALREADY_FULL,
    USER_NOT_ELIGIBLE,
    NOT_VALID
}
