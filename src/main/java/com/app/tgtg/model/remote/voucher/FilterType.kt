package com.app.tgtg.model.remote.voucher

import androidx.annotation.StringRes
import com.app.tgtg.R
import kotlinx.serialization.Serializable

/**
 * Which stores a voucher can be used in: only those of a whitelist, all but those of a blacklist,
 * or any store (NONE). filterString is the heading of the store list the voucher screen shows.
 */
@Serializable
enum class FilterType(@StringRes val filterString: Int) {
    WHITELIST(R.string.voucher_details_filter_whitelist),
    BLACKLIST(R.string.voucher_details_filter_blacklist),
    NONE(R.string.voucher_details_filter_none)
}
