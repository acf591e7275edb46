// Stand-in for Adyen Checkout 3.x PaymentComponentData (billing SDK, not usable here).
package com.adyen.checkout.base;

import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class PaymentComponentData<PaymentMethodDetailsT extends PaymentMethodDetails> {
    private final PaymentMethodDetailsT paymentMethod;
    private final boolean storePaymentMethod;

    public PaymentComponentData(PaymentMethodDetailsT paymentMethod, boolean storePaymentMethod) {
        this.paymentMethod = paymentMethod;
        this.storePaymentMethod = storePaymentMethod;
    }

    public PaymentMethodDetailsT getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isStorePaymentMethodEnable() {
        return storePaymentMethod;
    }
}
