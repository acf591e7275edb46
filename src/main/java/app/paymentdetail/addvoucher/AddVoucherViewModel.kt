/*
 * ViewModel for the add-voucher screen, with no state or behaviour of its own.
 */
package app.paymentdetail.addvoucher

import androidx.lifecycle.ViewModel

class AddVoucherViewModel : ViewModel()
