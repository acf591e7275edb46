/*
 * Supplies a PaymentViewModel built with the application and the return URL. Asking for any class
 * that is not assignable from PaymentViewModel throws IllegalArgumentException.
 */
package app.checkout.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CheckoutViewModelFactory(
    private val application: Application,
    private val returnUrl: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) PaymentViewModel(application, returnUrl) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
}
