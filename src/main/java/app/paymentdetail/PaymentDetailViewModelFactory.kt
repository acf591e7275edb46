/*
 * Supplies ViewModelProvider with PaymentDetailViewModel instances bound to the given Application,
 * and throws IllegalArgumentException for any other class.
 */
package app.paymentdetail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentDetailViewModelFactory(val application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(PaymentDetailViewModel::class.java)) {
            return PaymentDetailViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
