// Stand-in for Adyen Checkout 3.x com.adyen.checkout.base.model.payments.Amount (billing SDK, not usable here).
package com.adyen.checkout.base.model.payments;

public class Amount {
    private String currency = "";
    private int value;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
