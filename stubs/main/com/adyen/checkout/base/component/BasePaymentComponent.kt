// Stand-in for Adyen Checkout 3.x BasePaymentComponent (billing SDK, not usable here). It never pays: no shopper
// input exists in this build, so the component never produces a valid state by itself; only a test's own call
// (setStateForTest) can hand it one.
package com.adyen.checkout.base.component

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.adyen.checkout.base.ComponentError
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod

abstract class BasePaymentComponent<ConfigurationT : Configuration, StateT : PaymentComponentState<*>>(
    val paymentMethod: PaymentMethod,
    val configuration: ConfigurationT
) {
    private val stateData = MutableLiveData<StateT>()
    private val errorData = MutableLiveData<ComponentError>()

    val isStoredPaymentMethod: Boolean
        get() = paymentMethod is StoredPaymentMethod

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<StateT>) {
        stateData.observe(lifecycleOwner, observer)
    }

    fun observeErrors(lifecycleOwner: LifecycleOwner, observer: Observer<ComponentError>) {
        errorData.observe(lifecycleOwner, observer)
    }

    protected fun notifyStateChanged(state: StateT) {
        stateData.value = state
    }

    /** Only for tests: hands the component the state a shopper's input would have produced. */
    fun setStateForTest(state: StateT) {
        notifyStateChanged(state)
    }
}
