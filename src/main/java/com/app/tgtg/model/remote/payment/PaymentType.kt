package com.app.tgtg.model.remote.payment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.app.tgtg.R
import kotlinx.serialization.Serializable

/**
 * Ways to pay, by the names the payment endpoints use, with the title and icons the checkout shows
 * for each.
 */
@Serializable
enum class PaymentType(
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int,
    @DrawableRes val largeIconRes: Int
) {
    CREDITCARD(R.string.payment_type_creditcard, R.drawable.ic_payment_creditcard, R.drawable.ic_payment_creditcard),
    BCMCCARD(R.string.payment_type_bcmccard, R.drawable.ic_payment_bcmc, R.drawable.ic_payment_bcmc),
    BCMCMOBILE(R.string.payment_type_bcmcmobile, R.drawable.ic_payment_bcmc, R.drawable.ic_payment_bcmc),
    IDEAL(R.string.payment_type_ideal, R.drawable.ic_payment_ideal, R.drawable.ic_payment_ideal),
    SOFORT(R.string.payment_type_sofort, R.drawable.ic_payment_sofort, R.drawable.ic_payment_sofort),
    PAYPAL(R.string.payment_type_paypal, R.drawable.ic_payment_paypal, R.drawable.ic_payment_paypal),
    VIPPS(R.string.payment_type_vipps, R.drawable.ic_payment_vipps, R.drawable.ic_payment_vipps),
    TWINT(R.string.payment_type_twint, R.drawable.ic_payment_twint, R.drawable.ic_payment_twint),
    GOOGLEPAY(R.string.payment_type_googlepay, R.drawable.ic_payment_googlepay, R.drawable.ic_payment_googlepay),
    VOUCHER(R.string.payment_type_voucher, R.drawable.ic_payment_voucher, R.drawable.ic_payment_voucher)
}
