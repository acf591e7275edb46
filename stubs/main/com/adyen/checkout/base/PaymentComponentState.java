// Stand-in for Adyen Checkout 3.x PaymentComponentState (billing SDK, not usable here).
package com.adyen.checkout.base;

import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class PaymentComponentState<PaymentMethodDetailsT extends PaymentMethodDetails> {
    private final PaymentComponentData<PaymentMethodDetailsT> data;
    private final boolean valid;

    public PaymentComponentState(PaymentComponentData<PaymentMethodDetailsT> data, boolean valid) {
        this.data = data;
        this.valid = valid;
    }

    public PaymentComponentData<PaymentMethodDetailsT> getData() {
        return data;
    }

    public boolean isValid() {
        return valid;
    }
}
