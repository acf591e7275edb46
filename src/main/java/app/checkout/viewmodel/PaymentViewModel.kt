package app.checkout.viewmodel

import app.nav.SingleEventLiveData
import app.util2.KeyStoreHelper

/**
 * Every supplier here builds a new instance on each invoke, so two calls never share one
 * SingleEventLiveData.
 */
internal class PaymentViewModel {
    internal object ErrorLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object LoadingLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object TokenLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    /**
     * The constants differ only by identity; each one's invoke returns a fresh
     * SingleEventLiveData, as do the other enums below.
     */
    internal enum class OrderLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD,
        FOURTH;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object ResultLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal enum class ListLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object PaymentLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    /**
     * Returns a new KeyStoreHelper on every call, not a shared one.
     */
    internal object CheckoutStateSupplier : () -> KeyStoreHelper {
        override fun invoke() = KeyStoreHelper()
    }

    internal enum class CardLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal enum class ItemLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD,
        FOURTH;

        override fun invoke() = SingleEventLiveData<Any?>()
    }
}
