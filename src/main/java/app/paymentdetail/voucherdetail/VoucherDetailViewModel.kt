/*
 * Declares a ViewModel subclass whose body adds no state or behaviour.
 */
package app.paymentdetail.voucherdetail

import androidx.lifecycle.ViewModel

class VoucherDetailViewModel : ViewModel() {
}
