// Stand-in for Adyen Checkout 3.x ActionComponentData (billing SDK, not usable here): the result details of an
// action (redirect, 3DS2) that go back to the server.
package com.adyen.checkout.base;

import org.json.JSONObject;

public class ActionComponentData {
    private final JSONObject details;
    private final String paymentData;

    public ActionComponentData(JSONObject details, String paymentData) {
        this.details = details;
        this.paymentData = paymentData;
    }

    public JSONObject getDetails() {
        return details;
    }

    public String getPaymentData() {
        return paymentData;
    }
}
