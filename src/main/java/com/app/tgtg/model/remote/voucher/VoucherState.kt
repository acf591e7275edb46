/*
 * Lists voucher states, each pairing a string resource for its status label with a color resource
 * for its banner.
 */
package com.app.tgtg.model.remote.voucher

import com.app.tgtg.R

enum class VoucherState(var stateString: Int, var bannerColor: Int) {
    PENDING(R.string.voucher_details_status_pending, R.color.warning),
    ACTIVE(R.string.voucher_details_status_active, R.color.brand_green_light),
    USED(R.string.voucher_details_status_used, R.color.danger),
    EXPIRED(R.string.voucher_details_status_expired, R.color.danger);
}
