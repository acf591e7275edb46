/*
 * Declares a ViewModel subclass whose empty body holds no state.
 */
package app.paymentdetail.voucherlist

import androidx.lifecycle.ViewModel

class VoucherListViewModel : ViewModel() {
}
